/*
 * Asks the server whether a newer app build exists and offers to download it. checkUpdate posts a
 * JSON request to upgrade/checkUpgrade that holds version "1.0", platform 1 and the local version
 * code. When ret_code is "0", upgrade compares the server's version with the local one and shows a
 * dialog whose OK button starts ApkDownLoad. isFromAboutPage decides whether the loading dialog,
 * error toasts and the already-newest toast appear; without it, only the upgrade dialog can show.
 */
package com.talvirio.lpcy.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talvirio.lpcy.R;
import com.talvirio.lpcy.view.LoadingDialog;
import com.talvirio.lpcy.view.dialog.MyAlertDialog;
import com.talvirio.lpcy.vo.CheckUpgradeRequestVo;
import com.talvirio.lpcy.vo.CheckUpgradeResultVo;

import org.apache.http.entity.StringEntity;

public class CheckUpgradeUtil {
    /**
     * The try covers only building and sending the request. The response callbacks run later,
     * outside it.
     */
    public static void checkUpdate(final Context context, final boolean isFromAboutPage) {
        try {
            CheckUpgradeRequestVo requst = new CheckUpgradeRequestVo();
            requst.setVersion("1.0");
            requst.setPlatform(1);
            requst.setVersion_client(CommonUtils.getVersionCode(context));
            Gson gson = new Gson();
            String requst_json = gson.toJson(requst);
            StringEntity params = new StringEntity(requst_json, "UTF-8");
            NetHttpClient.post(context, "upgrade/checkUpgrade", params, new AsyncHttpResponseHandler() {
                LoadingDialog mDialog;

                @Override
                public void onStart() {
                    // The dialog is created on every check but shown only from the about page.
                    // onFinish cancels it in every case, and relies on onStart having run first.
                    mDialog = new LoadingDialog(context);
                    mDialog.setCanceledOnTouchOutside(false);
                    if (isFromAboutPage) {
                        mDialog.show();
                    }
                    super.onStart();
                }

                @Override
                public void onSuccess(String content) {
                    // An empty body is treated like a service failure.
                    if (TextUtils.isEmpty(content)) {
                        if (isFromAboutPage) {
                            Toast.makeText(context, context.getString(R.string.service_error), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Gson gson = new Gson();
                        CheckUpgradeResultVo result = gson.fromJson(content,
                                CheckUpgradeResultVo.class);
                        // Writing the constant first keeps a null ret_code on the error branch
                        // instead of throwing.
                        if ("0".equals(result.getRet_code())) {
                            upgrade(context, result, isFromAboutPage);
                        } else {
                            if (isFromAboutPage) {
                                Toast.makeText(context, result.getRet_msg(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    if (isFromAboutPage) {
                        Toast.makeText(context, context.getString(R.string.service_error), Toast.LENGTH_LONG)
                                .show();
                    }
                    super.onFailure(error);
                }

                @Override
                public void onFinish() {
                    // Runs after success or failure alike, so the loading dialog never stays open.
                    mDialog.cancel();
                    super.onFinish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 升级
     *
     * @param checkUpgradeResultVo
     */
    private static void upgrade(final Context context, final CheckUpgradeResultVo checkUpgradeResultVo,
                                boolean isFromAboutPage) {
        try {
            int currentVersionCode = CommonUtils.getVersionCode(context);
            // The int version code is widened to float for the comparison. For example, local 12
            // against server 13.0 shows the dialog, while 12.0 shows the already-newest toast.
            float serverVersionCode = checkUpgradeResultVo.getVersion_new();
            if (serverVersionCode > currentVersionCode) {
                final MyAlertDialog dialog1 = new MyAlertDialog(context);
                String mess = checkUpgradeResultVo.getDesc();
                dialog1.show();
                dialog1.setTitle(context.getString(R.string.update_tips_title));
                dialog1.setMessage(mess);
                dialog1.setOkButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(context, context.getString(R.string.start_download),
                                Toast.LENGTH_SHORT).show();
                        // The download is given the application context, not the context the
                        // dialog was built with.
                        ApkDownLoad down = new ApkDownLoad(context.getApplicationContext(),
                                checkUpgradeResultVo.getDownload_url(), context.getString(R.string.app_name),
                                context.getString(R.string.version_update));
                        down.execute();
                        dialog1.dismiss();
                    }
                }, context.getString(R.string.update_in_backgroud));
                dialog1.setCancleButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog1.dismiss();
                    }
                }, context.getString(R.string.cancle));
            } else {
                if (isFromAboutPage) {
                    Toast.makeText(context, context.getString(R.string.is_new_version),
                            Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
        }
    }
}
