/*
 * Shows a bottom-sheet dialog that previews a screenshot and lets the user share it to one of five
 * targets or save it to the public pictures folder. The static entry points add at most one
 * instance under TAG. They hand it an IScreenCapture and an optional listener through setters
 * before the transaction commits. onViewCreated shows captureScreen() as the preview, drawn over a
 * blank placeholder. A grid tap goes to shareMedia, which passes the capture to
 * AndroidViewCaptureUtil.captureAsync. On a saved path it either requests storage permission and
 * copies the file to the gallery, or shares it through ShareHelper; then it notifies the listener
 * and dismisses. The capture lives only in a field, not in arguments, so an instance recreated by
 * the system closes itself.
 */
package com.qualeno.meepo.base.share.screen;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.qualeno.framework.app.AppProvider;
import com.qualeno.framework.app.ToastUtil;
import com.qualeno.framework.app.comapt.LightStatusBarCompat;
import com.qualeno.framework.sns.core.SocializeMedia;
import com.qualeno.framework.sns.core.shareparam.ShareParamImage;
import com.qualeno.framework.sns.util.FileUtil;
import com.qualeno.meepo.base.R;
import com.qualeno.meepo.base.share.ShareHelper;
import com.qualeno.meepo.base.share.ShareTarget;
import com.qualeno.screen.capture.AndroidViewCaptureUtil;
import com.qualeno.screen.capture.CaptureListener;
import com.qualeno.screen.capture.IScreenCapture;
import com.qualeno.taotie.AdditionalMap;
import com.qualeno.taotie.Taotie;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public class ScreenshotShareFragment extends DialogFragment {
    private static final String TAG = "ScreenshotShareFragment";
    private OnSocializeMediaListener mediaListener;

    /**
     * Wraps the path and URL in ScreenCaptureDefault, which supplies its own URL when shareUrl is
     * empty.
     */
    public static void showScreenshotFromPaths(AppCompatActivity activity, String imagePath, String shareUrl) {
        showScreenshot(activity, new ScreenCaptureDefault(activity,imagePath,shareUrl));
    }

    public static void showScreenshot(AppCompatActivity activity, IScreenCapture capture) {
        showScreenshotWithListener(activity,capture,null);
    }

    public static void showScreenshotWithListener(AppCompatActivity activity, IScreenCapture capture, OnSocializeMediaListener listener) {
        FragmentManager fm = activity.getSupportFragmentManager();
        // If a fragment with TAG is already attached or pending, the call does nothing, and the
        // new capture and listener are dropped.
        Fragment dialog = fm.findFragmentByTag(TAG);
        if (dialog == null) {
            dialog = new ScreenshotShareFragment();
            ((ScreenshotShareFragment) dialog).setScreenCapture(capture);
            ((ScreenshotShareFragment) dialog).setMediaListener(listener);
            FragmentTransaction transaction = fm.beginTransaction();
            // transaction.add runs while the arguments are evaluated, so the fragment is added
            // exactly once and VdsAgent is told about that same add.
            VdsAgent.onFragmentTransactionAdd(transaction, dialog, TAG, transaction.add(dialog, TAG));
            // Allowing state loss lets the sheet be added even after the activity has saved its
            // state.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only removes the title; the look comes from the theme returned by getTheme.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // A sheet recreated by the system has no capture to preview or share, so it closes.
        if (screenCapture == null) dismissAllowingStateLoss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window must draw system bar backgrounds for setStatusBarColor to take effect. The
        // white bar is then given dark icons by the light-status-bar call.
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getDialog().getWindow().setStatusBarColor(Color.WHITE);
        LightStatusBarCompat.Companion.setLightStatusBar(getDialog().getWindow(), true);
    }

    /**
     * Set only through showScreenshotWithListener. A fragment recreated by the system has this
     * null and dismisses itself in onCreate.
     */
    private IScreenCapture screenCapture;

    /**
     * Must be called before the fragment reaches onCreate, or the sheet dismisses itself.
     */
    public void setScreenCapture(IScreenCapture capture) {
        screenCapture = capture;
    }

    public void setMediaListener(OnSocializeMediaListener listener){
        mediaListener = listener;
    }

    @Override
    public int getTheme() {
        return R.style.BottomDialogs;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_screen_shot_share, container, false);
    }

    private ShareAdapter shareAdapter;
    private ImageView previewImage;
    private GridView mediaGrid;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        previewImage = view.findViewById(R.id.img_screen_shot_preview);
        view.findViewById(R.id.btn_close).setOnClickListener(this::onCloseClicked);
        view.findViewById(R.id.btn_back).setOnClickListener(this::onBackClicked);
        mediaGrid = view.findViewById(R.id.share_media_container);
        mediaGrid.setAdapter(shareAdapter = new ShareAdapter(getContext()));
        mediaGrid.setOnItemClickListener(this::onShareItemClicked);
        Drawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        // A transparent 720x1280 placeholder gives the preview a size right away. It stays visible
        // when captureScreen returns null or throws.
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ALPHA_8);
        colorDrawable.draw(new Canvas(bitmap));
        previewImage.setImageBitmap(bitmap);
        try {
            Bitmap resourcebm = screenCapture.captureScreen();
            if (resourcebm != null) {
                Drawable mDrawable = new BitmapDrawable(getResources(), resourcebm);
                previewImage.setImageDrawable(mDrawable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void onCloseClicked(View v) {
        // Forwards the click to VdsAgent before closing.
        VdsAgent.lambdaOnClick(v);
        dismiss();
    }

    private void onBackClicked(View v) {
        VdsAgent.lambdaOnClick(v);
        dismiss();
    }

    private void onShareItemClicked(AdapterView<?> parent, View v, int pos, long id) {
        VdsAgent.lambdaOnItemClick(parent, v, pos, id);
        // pos indexes the fixed five-entry array built in ShareAdapter, so grid order decides
        // which media is chosen.
        ShareTarget target = shareAdapter.getItem(pos);
        shareMedia(target.media);
    }

    /**
     * 分享图片步骤：
     * <p>
     * 通过 IScreenCapture 生成分享图片并保存到存储
     * 保存到相册时需先申请存储权限，其余媒体直接分享
     *
     * @param media 分享媒体
     */
    @SuppressLint("CheckResult")
    private void shareMedia(SocializeMedia media) {
        // The callback receives either the path of the saved share image or the failure that
        // stopped it.
        AndroidViewCaptureUtil.captureAsync(getActivity(), screenCapture, new CaptureListener() {
            @Override
            public void onCaptureSaved(@NotNull String path) {
                Log.d("AndroidViewCaptureUtil", "onSuccess: path " + path);
                ShareParamImage image = new ShareParamImage(new File(path));
                // The activity is null once the fragment is detached. In that case nothing is
                // saved or shared, but the listener is still called and dismiss still runs.
                if (getActivity() != null) {
                        if (media == SocializeMedia.SPECIAL_SAVE) {
                            // Only the save target asks for storage permission. requestEach emits
                            // one Permission per requested permission, here exactly one, which
                            // goes to saveToGallery.
                            new RxPermissions(getActivity())
                                    .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .subscribe(p -> saveToGallery(path, p));
                        } else {
                            // Logs a ShareEvent with the media name as its channel. Saving to the
                            // gallery logs nothing.
                            Taotie.onEvent("ShareEvent", new AdditionalMap().putParam("channel", media.toString()));
                            ShareHelper.Builder.from(getActivity())
                                    .build()
                                    .shareWithParam(media, image);
                        }
                }
                // Runs right after the share or permission request starts. For SPECIAL_SAVE it
                // fires before the user answers, so it does not mean the file was stored.
                if (mediaListener != null) mediaListener.onMediaShared(media);
                // Dismisses straight away. The permission subscription is still pending and
                // finishes the copy on its own.
                dismiss();
            }

            @Override
            public void onCaptureFailed(@NotNull Throwable e) {
                Log.d("AndroidViewCaptureUtil", "onError: " + e.getMessage());
                // Shows the failure message to the user and closes the sheet without sharing.
                ToastUtil.show(e.getMessage());
                dismiss();
            }

            private void saveToGallery(String path, Permission p) throws Exception {
                if (p.granted) {
                    try {
                        File from = new File(path);
                        // Copies go to a "screenshots" folder under the public Pictures directory,
                        // which is created on first use.
                        File toDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "screenshots");
                        if (!toDir.exists()) {
                            toDir.mkdirs();
                        }
                        // The current time in milliseconds makes the name, as IMG-<millis>.jpg.
                        // The type is assumed to be JPEG, matching the MIME type given to the
                        // scanner.
                        File to = new File(toDir, "IMG-" + System.currentTimeMillis() + ".jpg");
                        FileUtil.copyFile(from, to);
                        ToastUtil.show("文件存储在 " + to);
                        // The source file is deleted only after the copy succeeds. If copying
                        // throws, it stays and the failure toast is shown.
                        from.delete();
                        // Asks the media scanner to index the new file so gallery apps can list
                        // it. No completion callback is used.
                        MediaScannerConnection.scanFile(AppProvider.getApplication(), new String[]{to.getAbsolutePath()},
                                new String[]{"image/jpeg"}, null);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        ToastUtil.show("文件存储失败");
                    }
                } else {
                    // Shown when storage permission is denied; nothing is copied and the temporary
                    // file stays.
                    ToastUtil.show("文件存储失败，缺少读写SD卡权限");
                }
            }
        });
    }

    class ShareAdapter extends ArrayAdapter<ShareTarget> {
        public ShareAdapter(@NonNull Context context) {
            // The order here is the grid order, and so the positions onShareItemClicked resolves:
            // WeChat, Moments, Weibo, QQ, then save.
            super(context, 0, new ShareTarget[]{new ShareTarget(SocializeMedia.WEIXIN, R.string.share_socialize_text_weixin_key, R.mipmap.ic_socialize_wechat),
                    new ShareTarget(SocializeMedia.WEIXIN_MOMENT, R.string.share_socialize_text_weixin_circle_key, R.mipmap.ic_socialize_wxcircle),
                    new ShareTarget(SocializeMedia.SINA, R.string.share_socialize_text_sina_key, R.mipmap.ic_socialize_weibo),
                    new ShareTarget(SocializeMedia.QQ, R.string.share_socialize_text_qq_key, R.mipmap.ic_socialize_qq),
                    new ShareTarget(SocializeMedia.SPECIAL_SAVE, R.string.share_socialize_save_capture, R.mipmap.ic_socialize_save_capture)
            });
        }

        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is ignored, which is enough
            // for five fixed items.
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_socialize_share_dailog_item, parent, false);
            ImageView icon = convertView.findViewById(R.id.icon);
            TextView title = convertView.findViewById(R.id.title);
            ShareTarget target = getItem(position);
            // The style field holds the icon drawable id and position holds the label string id,
            // as built in the constructor above.
            icon.setImageResource(target.style);
            title.setText(target.position);
            return convertView;
        }
    }

    /**
     * Called with the chosen media after a share or save has been started, whether or not it
     * finishes.
     */
    public interface OnSocializeMediaListener{
        void onMediaShared(SocializeMedia media);
    }
}
