/*
 * Runnable that, when run, empties the input view of the given PatternScreen, reaching it through
 * the static PatternScreen.getInputView accessor.
 */
package app.auth;

public class ClearTextRunnable implements Runnable
{
    public final PatternScreen screen;

    public ClearTextRunnable(PatternScreen screen)
    {
        this.screen = screen;
    }

    @Override
    public void run()
    {
        PatternScreen.getInputView(screen).setText("");
    }
}
