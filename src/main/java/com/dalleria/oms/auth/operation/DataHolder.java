/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.dalleria.oms.auth.operation;

class DataHolder {
}
