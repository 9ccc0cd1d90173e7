/*
 * Static helpers for fragment transactions, styled snackbars, alert and progress dialogs, and
 * hiding the soft keyboard. The fragment helpers all funnel into one private method that replaces
 * the container's content. The snackbar helpers share createSnackBar for the accent background.
 * The titled alert-dialog overloads chain down to the nine-argument version, which renders the
 * message as HTML and cannot be dismissed by back press or an outside touch.
 */
package in.telvonix.sudditv.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.IBinder;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import in.telvonix.sudditv.R;

public class UiHelper {

    /**
     * Replaces without a tag and without a back stack entry; like every overload, it returns the
     * commit id.
     */
    public static int addFragment(FragmentActivity activity, int containerId, Fragment fragment) {
        return addFragment(activity, containerId, fragment, null);
    }

    /**
     * The same replace, but recorded on the back stack so Back undoes it.
     */
    public static int addFragmentBackStack(FragmentActivity activity, int containerId, Fragment fragment) {
        return addFragment(activity, containerId, fragment, null, true);
    }

    public static int addFragmentBackStack(FragmentActivity activity, int containerId, Fragment fragment, String fragmentTag) {
        return addFragment(activity, containerId, fragment, fragmentTag, true);
    }

    public static int addFragment(FragmentActivity activity, int containerId, Fragment fragment, String fragmentTag) {
        return addFragment(activity, containerId, fragment, fragmentTag, false);
    }

    /**
     * Uses replace, so any fragment already in containerId is removed. commitAllowingStateLoss
     * lets this run after the activity has saved its state, at the cost of the change being lost
     * on restore. It returns the back stack entry id, or a negative number when nothing was added
     * to the back stack.
     */
    private static int addFragment(FragmentActivity activity, int containerId, Fragment fragment, String fragmentTag, boolean addToBackStack) {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (fragmentTag != null)
            transaction.replace(containerId, fragment, fragmentTag);
        else
            transaction.replace(containerId, fragment);
        if (addToBackStack)
            transaction.addToBackStack(null);
        return transaction.commitAllowingStateLoss();
    }

    /***
     * @param view :   View to show snackBar
     * @param string : snackbar message string resource id
     * @return snack bar with action
     */
    public static Snackbar showSnackBarIndefinite(View view, int string, int actionLabel, View.OnClickListener callBack) {
        // The string id is resolved through the view's context. The LENGTH_LONG set in
        // createSnackBar is replaced by LENGTH_INDEFINITE, so the bar stays until the action or a
        // dismiss removes it, and the returned Snackbar lets the caller dismiss it.
        Snackbar snackbar = createSnackBar(view, view.getContext().getString(string));
        snackbar.setDuration(Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(actionLabel, callBack);
        snackbar.setActionTextColor(ContextCompat.getColor(view.getContext(), R.color.colorPrimary));
        snackbar.show();
        return snackbar;
    }

    public static Snackbar showSnackBar(View view, int msg) {
        return showSnackBar(view, view.getContext().getString(msg));
    }

    public static Snackbar showSnackBar(View view, String msg) {
        // Shown at once with the accent background and LENGTH_LONG duration; the return value lets
        // callers dismiss it early.
        Snackbar snackbar = createSnackBar(view, msg);
        snackbar.show();
        return snackbar;
    }


    private static Snackbar createSnackBar(View view, int msg) {
        return createSnackBar(view, view.getContext().getString(msg));
    }

    private static Snackbar createSnackBar(View view, String msg) {
        // Snackbar.make looks up from view for a suitable parent layout and throws if it finds
        // none, so view must sit inside the shown hierarchy.
        Snackbar snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.colorAccent));
        return snackbar;
    }

    /**
     * The title is the app name and the button labels are fixed literals; unlike the titled
     * overloads, this dialog stays cancelable and shows the message as plain text.
     */
    public static void showAlertDialog(Context context, int message, DialogInterface.OnClickListener onPositiveButton,
                                       DialogInterface.OnClickListener onCancelButton) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogTheme);
        builder.setTitle(R.string.app_name);
        builder.setMessage(message);
        builder.setPositiveButton("Ok", onPositiveButton);
        builder.setNegativeButton("Cancel", onCancelButton);
        builder.show();
    }

    public static void showAlertDialog(Context context, String title, int message, DialogInterface.OnClickListener onPositiveButton,
                                       DialogInterface.OnClickListener onCancelButton) {
        // Resolves the message resource, then falls through to the OK and Cancel string resources
        // and finally to the nine-argument form.
        showAlertDialog(context, title, context.getString(message), onPositiveButton, onCancelButton);
    }

    public static void showAlertDialog(Context context, String title, String message, DialogInterface.OnClickListener onPositiveButton,
                                       DialogInterface.OnClickListener onCancelButton) {
        showAlertDialog(context, title, message, R.string.ok, R.string.cancel, onPositiveButton, onCancelButton);
    }

    public static void showAlertDialog(Context context, String title, String message, int positiveButtonLabel, int negativeButtonLabel,
                                       DialogInterface.OnClickListener onPositiveButton,
                                       DialogInterface.OnClickListener onNegativeButton) {
        // Passing 0 as the label and a null neutral listener means no neutral button is added.
        showAlertDialog(context, title, message, positiveButtonLabel, negativeButtonLabel, 0, onPositiveButton, onNegativeButton, null);
    }

    public static void showAlertDialog(Context context, String title, String message,
                                       int positiveButtonLabel, int negativeButtonLabel, int neutralButtonTitle,
                                       DialogInterface.OnClickListener onPositiveButton,
                                       DialogInterface.OnClickListener onNegativeButton, DialogInterface.OnClickListener onClickListener) {
        // A neutral button appears only when onClickListener is non-null. A null positive or
        // negative listener still shows that button, and pressing it just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogTheme);
        builder.setTitle(title);
        // The message is parsed as HTML, so tags such as <b> render and a literal '<' must be
        // escaped.
        builder.setMessage(Html.fromHtml(message));
        builder.setCancelable(false);
        builder.setPositiveButton(positiveButtonLabel, onPositiveButton);
        builder.setNegativeButton(negativeButtonLabel, onNegativeButton);
        if (null != onClickListener) {
            builder.setNeutralButton(neutralButtonTitle, onClickListener);
        }
        builder.show();
    }

    public static void showAlertDialogWithOk(Context context, String message, int ok, DialogInterface.OnClickListener onOkButton) {
        // Shows one button labelled by the ok resource, with the launcher icon; because the dialog
        // is not cancelable, the user must press that button to leave it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogTheme);
        builder.setTitle(R.string.app_name);
        builder.setMessage(message);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setCancelable(false);
        builder.setPositiveButton(ok, onOkButton);
        builder.show();
    }


    public static ProgressDialog showProgressDialogHorizontal(Context context, String message) {
        ProgressDialog progressDialog = new ProgressDialog(context, R.style.ProgressDialogTheme);
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage(message);
        // With a max of 10 and a start at 0, the caller advances the bar with setProgress in steps
        // out of ten.
        progressDialog.setMax(10);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgress(0);
        progressDialog.setCancelable(false);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.show();
        return progressDialog;
    }


    public static ProgressDialog showProgressDialog(Context context, String message) {
        // Spinner style without setIndeterminate; showIndeterminateProgressDialog below is the
        // same except that it sets that flag.
        ProgressDialog progress = new ProgressDialog(context, R.style.ProgressDialogTheme);

        progress.setMessage(message);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setCancelable(false);
        progress.show();
        return progress;
    }

    public static ProgressDialog showIndeterminateProgressDialog(Context context, String message) {
        ProgressDialog progress = new ProgressDialog(context, R.style.ProgressDialogTheme);

        progress.setMessage(message);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setCancelable(false);
        progress.setIndeterminate(true);
        progress.show();
        return progress;
    }

    public static boolean hideKeyboard(FragmentActivity activity) {
        // Returns false when nothing in the activity has focus, otherwise whatever
        // hideSoftInputFromWindow reports; HIDE_NOT_ALWAYS leaves a keyboard that was forced open.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            return imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        }
        return false;
    }

    public static void hideKeyboard(Context context, IBinder focusView) {
        // Takes a window token directly, for callers that hold one without a focused view; a null
        // token does nothing.
        if (focusView != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusView, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


}
