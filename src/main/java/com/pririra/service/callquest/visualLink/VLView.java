package com.pririra.service.callquest.visualLink;

/**
 * A visual-link screen: the view that VisualLinkData fills.
 */
public interface VLView {
}
