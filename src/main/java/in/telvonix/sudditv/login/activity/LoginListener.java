package in.telvonix.sudditv.login.activity;

/**
 * Implemented by screens that can open the login dialog.
 */
public interface LoginListener {
    /**
     * Called when the user asks to log in; the host shows the dialog.
     */
    void onShowLogin();
}
