/*
 * Builds and immediately shows modal dialogs with one, two or three buttons, using either a custom
 * layout inflated into a plain Dialog or a platform AlertDialog. Every button routes to a single
 * OnAlertDialogFragmentListener and passes back the caller's activityId, so one listener can tell
 * which dialog fired. Each method returns the dialog it showed, so the caller can dismiss it
 * later. Setup errors are caught and printed rather than thrown, and the dialog is still shown
 * afterwards in the custom-layout methods.
 */
package com.tortario.android.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.Window;

import com.dormetec.R;
import com.tortario.android.interfaces.OnAlertDialogFragmentListener;

/**
 * This class contains method to show the various kinds of dialogs
 */
public class AlertDialogUtil {
    /**
     * Holds the context most recently passed to singleOptionAlertDialog, doubleOptionAlertDialog
     * or threeOptionAlertDialog; the other two methods leave it unchanged.
     */
    private Context context;

    /**
     * Because the constructor is protected, instances can only be created from this package or
     * from subclasses.
     */
    protected AlertDialogUtil() {
    }


    /**
     * Shows a custom one-button dialog. The icon must be a valid drawable resource id because it
     * is applied unconditionally, and activityId is echoed back to the listener on click.
     */
    public Dialog singleOptionAlertDialog(final Context context, String title, String message, String buttonText,
                                          int icon, final OnAlertDialogFragmentListener alertDialogListener, final int activityId) {
        this.context = context;
        final Dialog alertDialog = new android.app.Dialog(context);
        // The title-bar feature must be requested before setContentView, otherwise the platform
        // rejects the request. The layout supplies its own title view instead.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.dialog_single_button_confirmation);
        // With setCancelable(false), the back key cannot close the dialog, so the button is the
        // only way out.
        alertDialog.setCancelable(false);
        // A ColorDrawable of 0 is fully transparent, so only the layout's own background and shape
        // show instead of the default window frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        try {
            TextView tittle = (TextView) alertDialog.findViewById(R.id.alertTittle);
            TextView info = (TextView) alertDialog.findViewById(R.id.alertMsg);
            ImageView iconImageView = (ImageView) alertDialog.findViewById(R.id.imageView);
            final Button btnCancel = (Button) alertDialog.findViewById(R.id.btnOk);

            btnCancel.setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto-Light_0.ttf"));

            // A null or empty title hides the title view entirely rather than leaving an empty
            // gap.
            if (title != null && !title.isEmpty()) {
                tittle.setText(title);
            } else {
                tittle.setVisibility(View.GONE);
            }
            info.setText(message);
            btnCancel.setText(buttonText);
            iconImageView.setImageResource(icon);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dismiss call sits inside the null check, so with a null listener a click
                    // leaves this non-cancelable dialog open.
                    if (alertDialogListener != null) {
                        alertDialogListener.onPositiveButtonClick(activityId);
                        alertDialog.dismiss();
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
        // The dialog is shown even if the try block threw, in which case it may appear without
        // texts or a click handler.
        alertDialog.show();
        return alertDialog;
    }

    /**
     * Show alert dialog with two options
     *
     * @param context               The context in which this dialog will appear
     * @param title                 Title of the dialog
     * @param message               Main contents of the dialog
     * @param positiveButtonText    The positive button text
     * @param negativeButtonText    The negative button text
     * @param icon                  Drawable of Alert Icon
     * @param alertDialogListener   OnAlertDialogFragmentListener implemented in the activity
     * @param activityId            The Activity Id in which alert will appear
     * @return AlertDialog
     */
    public AlertDialog doubleOptionAlertDialog(Context context, String title, String message, String positiveButtonText,
                                               String negativeButtonText, final int icon, final OnAlertDialogFragmentListener alertDialogListener, final int activityId) {
        // Builds a platform AlertDialog, which dismisses itself after either button is clicked,
        // after which the listener receives the matching callback.
        this.context = context;
        AlertDialog dialog = null;
        try {
            dialog = new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(positiveButtonText,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    if (alertDialogListener != null) {
                                        alertDialogListener.onPositiveButtonClick(activityId);
                                    }
                                }
                            })
                    .setNegativeButton(negativeButtonText,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    if (alertDialogListener != null) {
                                        alertDialogListener.onNegativeButtonClick(activityId);
                                    }
                                }
                            }).create();
            // A null title requests no title bar. Any non-null title, including an empty one, is
            // set as the dialog title.
            if (title == null) {
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            } else {
                dialog.setTitle(title);
            }
            // An icon of 0 means no icon is set, because 0 is never a valid resource id.
            if (icon != 0) {
                dialog.setIcon(icon);
            }
            // Combined with setCancelable(false), this means neither the back key nor an outside
            // tap closes the dialog, so only the two buttons do.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null if the builder threw before create() completed.
        return dialog;
    }


    /**
     * Show alert dialog with two options
     *
     * @param context               The context in which this dialog will appear
     * @param title                 Title of the dialog
     * @param message               Main contents of the dialog
     * @param alertDialogListener   OnAlertDialogFragmentListener implemented in the activity
     * @param activityId            The Activity Id in which alert will appear
     * @return Dialog
     */
    public Dialog doubleOptionCustomAlertDialog(Context context, String title, String message,
     final OnAlertDialogFragmentListener alertDialogListener, final int activityId) {
        // Two-button version of the custom layout. Unlike the AlertDialog variants, the layout's
        // button texts are not replaced, so their labels come from the layout.
        final Dialog dialog= new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_confirmation);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        try {
            TextView tittle = (TextView) dialog.findViewById(R.id.alertTittle);
            TextView info = (TextView) dialog.findViewById(R.id.alertMsg);
            final Button btnSubmit = (Button) dialog.findViewById(R.id.btnOk);
            final Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);

            btnCancel.setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto-Light_0.ttf"));
            btnSubmit.setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto-Light_0.ttf"));

            // A title equal to the app name is hidden, although its text is still set below. A
            // null title makes equals throw, and the catch prints it, so the dialog is shown
            // without its message or click handlers.
            if (title.equals(context.getString(R.string.app_name))) {
                tittle.setVisibility(View.GONE);
            }


            tittle.setText(title);
            info.setText(message);

            // Both handlers call the listener first and then dismiss, and only when a listener
            // exists.
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (alertDialogListener != null) {
                        alertDialogListener.onPositiveButtonClick(activityId);
                        dialog.dismiss();
                    }
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (alertDialogListener != null) {
                        alertDialogListener.onNegativeButtonClick(activityId);
                        dialog.dismiss();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.show();
        return dialog;
    }


    /**
     * Show alert dialog with three options
     *
     * @param context               The context in which this dialog will appear
     * @param title                 Title of the dialog
     * @param message               Main contents of the dialog
     * @param positiveButtonText    The positive button text
     * @param negativeButtonText    The negative button text
     * @param neutralizeButtonText  The neutral button text
     * @param icon                  Drawable of Alert Icon
     * @param alertDialogListener   OnAlertDialogFragmentListener implemented in the activity
     * @param activityId            The Activity Id in which alert will appear
     * @return AlertDialog
     */
    public AlertDialog threeOptionAlertDialog(Context context, String title, String message, String positiveButtonText,
    String negativeButtonText, String neutralizeButtonText, int icon, final OnAlertDialogFragmentListener alertDialogListener, final int activityId) {
        // Three-button AlertDialog. It does not call setCancelable(false), so unlike
        // doubleOptionAlertDialog the back key can still cancel it, but outside taps cannot.
        this.context = context;
        AlertDialog dialog = null;
        try {
            dialog = new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setPositiveButton(positiveButtonText,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    if (alertDialogListener != null) {
                                        alertDialogListener.onPositiveButtonClick(activityId);
                                    }
                                }
                            })
                    .setNegativeButton(negativeButtonText,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    if (alertDialogListener != null) {
                                        alertDialogListener.onNegativeButtonClick(activityId);
                                    }
                                }
                            }).setNeutralButton(neutralizeButtonText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (alertDialogListener != null) {
                                alertDialogListener.onNeutralizeButtonClick(activityId);
                            }
                        }
                    }).create();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (title == null) {
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            } else {
                dialog.setTitle(title);
            }
            if (icon != 0) {
                dialog.setIcon(icon);
            }

        }
        // Outside taps are blocked, and showing happens after the title and icon have been applied
        // so that they are visible when the dialog opens.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }
    /**
     * Same flow as doubleOptionCustomAlertDialog, but it inflates dialog_add_buy_in and always
     * shows the given title without comparing it to the app name.
     */
    public Dialog buyInProductDialog(Context context, String title, String message, final OnAlertDialogFragmentListener alertDialogListener, final int activityId) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_buy_in);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        try {
            TextView tittle = (TextView) dialog.findViewById(R.id.alertTittle);
            TextView info = (TextView) dialog.findViewById(R.id.alertMsg);
            final Button btnSubmit = (Button) dialog.findViewById(R.id.btnOk);
            final Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);

            btnCancel.setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto-Light_0.ttf"));
            btnSubmit.setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto-Light_0.ttf"));

            tittle.setText(title);
            info.setText(message);

            // Confirm calls onPositiveButtonClick and cancel calls onNegativeButtonClick, each
            // with activityId, then dismiss; nothing happens while the listener is null.
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (alertDialogListener != null) {
                        alertDialogListener.onPositiveButtonClick(activityId);
                        dialog.dismiss();
                    }
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (alertDialogListener != null) {
                        alertDialogListener.onNegativeButtonClick(activityId);
                        dialog.dismiss();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.show();
        return dialog;
    }
}
