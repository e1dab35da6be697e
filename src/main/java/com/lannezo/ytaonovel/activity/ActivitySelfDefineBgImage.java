/*
 * Lets the user make one of four built-in images, or an image picked from the device gallery, the
 * app background. Tapping a thumbnail goes straight to setBgImage with positions 1 to 4. The
 * right-hand button first goes through a storage permission check, then opens a picker.
 * onActivityResult copies the picked image into a private file and passes that path to setBgImage
 * with position 0. setBgImage saves the choice to preferences only after the user confirms it,
 * then reloads the background through GlobalManager.
 */
package com.lannezo.ytaonovel.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.manager.GlobalManager;
import com.lannezo.ytaonovel.model.ModelPermission;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.FileUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.PreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 自定义背景图片
 */
public class ActivitySelfDefineBgImage extends ActivityFrame
{
    /**请求本地图库的requestCode**/
    public static final int REQUEST_CODE_LOCAL = 19;
    /**
     * Passed to BusinessUtil.showPermissionPromptDialog and matched again in
     * onRequestPermissionsResult, so the two sides must keep using the same value.
     */
    public static final int RC_PERMISSION_IMPORT = 1024;
    private ImageView ivBg1, ivBg2, ivBg3, ivBg4;

    @Override
    protected void setMyContentView()
    {
        setContentView(R.layout.bn_activity_self_define_bg_image);
    }

    @Override
    protected void initViews()
    {
        ivBg1 = (ImageView)findViewById(R.id.ivBg1);
        ivBg2 = (ImageView)findViewById(R.id.ivBg2);
        ivBg3 = (ImageView)findViewById(R.id.ivBg3);
        ivBg4 = (ImageView)findViewById(R.id.ivBg4);
    }

    @Override
    protected void initValues()
    {
    }

    @Override
    protected void setValuesForViews()
    {
        tvTitle.setText("自定义图片为背景");

        // Screen width minus 60 dp, split in half for each thumbnail; the cast truncates before
        // the integer division. Example: 1080 px at density 3 gives (1080 - 180) / 2 = 450.
        int w = (int)(MethodsUtil.getScreenWidth() - (60 * MethodsUtil.getScreenDensity())) / 2;
        ViewGroup.LayoutParams lp = ivBg1.getLayoutParams();
        // Keeps a 475:800 width-to-height ratio; with w = 450 this is 360000 / 475 = 757 after
        // integer truncation.
        lp.height = w * 800 / 475;
        // All four thumbnails share the height computed for the first one.
        ivBg2.getLayoutParams().height = lp.height;
        ivBg3.getLayoutParams().height = lp.height;
        ivBg4.getLayoutParams().height = lp.height;

        btnRight.setText("相 册");
        btnRight.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setListeners()
    {
        btnRight.setOnClickListener(new View.OnClickListener() { // 相册

            @Override
            public void onClick(View v)
            {
                List<ModelPermission> list = new ArrayList<>();
                ModelPermission modelPermission = new ModelPermission();
                modelPermission.setTitle("存储权限");
                modelPermission.setPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                modelPermission.setPrompt("读取图片需要此权限");
                list.add(modelPermission);
                // When this returns true the picker opens at once; otherwise it opens only from
                // onRequestPermissionsResult, and only if the permission is granted by then.
                if(BusinessUtil.showPermissionPromptDialog(mActivityFrame, list, RC_PERMISSION_IMPORT))
                {
                    selectPicFromLocal();
                }
            }
        });
        ivBg1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setBgImage(1, null);
            }
        });
        ivBg2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setBgImage(2, null);
            }
        });
        ivBg3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setBgImage(3, null);
            }
        });
        ivBg4.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setBgImage(4, null);
            }
        });
    }

    @Override
    protected void setAdapters()
    {
    }

    @Override
    protected void initOver()
    {
    }

    /**从本地图库选择图片**/
    public void selectPicFromLocal()
    {
        // startActivityForResult throws when no app handles the intent, which is what moves
        // control into the ACTION_PICK fallback.
        try
        {
            // 优先用 GET_CONTENT 调起相册
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_CODE_LOCAL);
        } catch (Exception e)
        {
            // 失败时改用 PICK
            try
            {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, REQUEST_CODE_LOCAL);
            } catch (Exception ex)
            {
                // Reached only when both intents fail to start, so the user gets a toast instead
                // of a picker.
                e.printStackTrace();
                // 没有可选择图片的程序时提示用户
                MethodsUtil.showToast("没有找到选择图片的程序");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick, or a missing data intent, returns silently with no dialog.
        if (resultCode == RESULT_OK)
        {
            //选中图片,从相册获取图片
            if (requestCode == REQUEST_CODE_LOCAL)
            {
                if (data != null)
                {
                    Uri uri = data.getData();

                    if (uri != null)
                    {
                        // The copy always goes to the same file name in the private "temp"
                        // directory, so each new pick overwrites the previous one and the saved
                        // preference path stays the same across picks.
                        String tempPath = MyApp.mInstance.getDir("temp", MODE_PRIVATE) + File.separator + "appBg.jpg";
                        FileUtil.writeUriToPrivateFile(uri, tempPath);
                        File file = new File(tempPath);
                        // The file's existence is the only success check applied after
                        // writeUriToPrivateFile.
                        if(file.exists())
                        {
                            setBgImage(0, tempPath);
                        }
                        else
                        {
                            DialogUtil.showOneButtonDialog(this.mActivityFrame, "提示", "\n加载此图片失败\n", "知道了", null, true);
                        }
                    }
                    else
                    {
                        DialogUtil.showOneButtonDialog(this.mActivityFrame, "提示", "\n加载此图片失败\n", "知道了", null, true);
                    }
                }
            }
        }
    }


    /**
     * 设置背景图片
     * @param position 1-4:默认背景图
     *                 0:自定义背景
     * @param imagePath 自定义图片路径,为 null 时使用默认背景图
     */
    private void setBgImage(final int position, final String imagePath)
    {
        // Nothing is stored unless the confirm button is pressed; the cancel button has no
        // listener.
        DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "\n是否确定设置此张图片为软件的背景图片?\n", "确定", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Example: position 3 with a null path stores "default_bg_3"; position 0 with a
                // path stores that path, and defaultBgPath goes unused.
                String defaultBgPath = "default_bg_" + position;
                String backPath = imagePath != null ? imagePath : defaultBgPath;
                PreferencesUtil.getInstance(mActivityFrame).putInt("SkinBg", 2);// 2:使用图片背景
                PreferencesUtil.getInstance(mActivityFrame).putString("SkinBgImagePath", backPath);
                // The background is reloaded after both preference writes, so it picks up the new
                // SkinBg and path values.
                GlobalManager.getInstance().loadBgDrawable(true);
                // Calls this activity's onResume directly, with no lifecycle transition, so its
                // resume logic runs again with the new background.
                mActivityFrame.onResume();
            }
        }, "取消", null, true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == RC_PERMISSION_IMPORT)
        {
            // The decision uses the permission's current state rather than the grantResults array.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            {
                selectPicFromLocal();
            }
            else
            {
                String showStr = "\n" + this.getString(R.string.app_name) + "需要获取存储权限才能读取图片。\n" +
                        "\n" +
                        "请点击下个界面中的\"权限\"开启存储权限后再试。\n";
                DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", showStr, "去设置", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Opens this app's details page in system settings; the package: URI built
                        // from getPackageName selects the app.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.parse("package:" + getPackageName());
                        intent.setData(uri);
                        startActivity(intent);
                    }
                }, "取消", null, false);
            }
        }
    }
}
