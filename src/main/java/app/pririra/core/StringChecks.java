package app.pririra.core;

/**
 * The SDK's string checks under a second name: those of {@link StringUtils}.
 */
public class StringChecks extends StringUtils {
}
