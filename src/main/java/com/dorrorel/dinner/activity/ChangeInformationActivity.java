/*
 * Lets the user view and edit a stored profile. loadUserInfo fills setting rows from the
 * SystemConfig store. Row clicks open a name screen, a birthday screen, a choice dialog for sex or
 * city, or a camera/gallery picker for the avatar. Save validates and sends name, gender, birthday
 * and city through ChangeInformationPresenter. Results return via onActivityResult and the
 * InfoView callbacks, which update the shared fields userName, gender, birthday and cityId, write
 * config, and broadcast an information-changed intent. Camera avatars are cropped, rotated by
 * EXIF, shrunk to about 100 KB and written to head.jpg before upload.
 */
package com.dorrorel.dinner.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.model.UploadAvatarResponse;
import com.dorrorel.dinner.model.UserInfoResponse;
import com.dorrorel.dinner.dialog.CallOptionsDialog;
import com.dorrorel.dinner.dialog.ChoiceDialog;
import com.dorrorel.dinner.dialog.ShareDialogListener;
import com.dorrorel.dinner.listener.ConfirmListener;
import com.dorrorel.dinner.toast.ToastUtil;
import com.dorrorel.dinner.tools.ActivityFinisher;
import com.dorrorel.dinner.tools.CarameHelper;
import com.dorrorel.dinner.tools.JudgeNumber;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.dinner.tools.Transitions;
import com.dorrorel.dinner.user.SelectBirthdayActivity;
import com.dorrorel.dinner.user.UserChangeNameActivity;
import com.dorrorel.dinner.util.ActivityTransition;
import com.dorrorel.dinner.util.ImageLoader;
import com.dorrorel.dinner.util.SystemConfig;
import com.dorrorel.dinner.view.SettingItemView3;
import com.dorrorel.dinner.view.TitleBarListener;
import com.dorrorel.dinner.app.AppContext;
import com.dorrorel.dinner.model.CityResponse;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChangeInformationActivity extends BaseActivity implements ChangeInformationContract.InfoView {

    private static final int REQUEST_NAME = 1;
    /**
     * This value doubles as the result code that onActivityResult checks for a returned birthday.
     */
    private static final int REQUEST_BIRTHDAY = 2;
    private static final int REQUEST_GALLERY = 2000;
    private static final int REQUEST_CROP_AVATAR = 3000;
    public static final int REQUEST_CAMERA = 111;
    private static final int REQUEST_CAMERA_CROP = 222;
    private static final int REQUEST_UNUSED = 112;
    @BindView(R.id.star_image)
    ImageView image_avator;

    ChangeInformationPresenter presenter;
    private JudgeNumber judgeNumber;
    private SystemConfig config;
    @BindString(R.string.sdcard_error)
    String sdCardError;
    private String userName;
    @BindArray(R.array.sex_list)
    String[] sexList;
    @BindArray(R.array.search_list)
    String[] cityList;
    ChoiceDialog choiceDialog;
    CallOptionsDialog callOptionsDialog;
    @BindString(R.string.activity_address_edit_name)
    String nameAlert;
    @BindString(R.string.change_sex_alert)
    String sexAlert;
    @BindString(R.string.title_change_birthday_title)
    String birthAlert;
    /**
     * Starts as the stored value, defaulting to 1. The sex dialog sets only 1 or 2, and
     * onSaveClick refuses to save while it is 0.
     */
    int gender;
    /**
     * 0 means no city chosen. onCreate then loads cities silently to take the first one, and
     * onSaveClick refuses to save with 0.
     */
    int cityId;
    @BindString(R.string.change_city_alert)
    String cityAlert;
    private String birthday;

    private static String SD_CARD_PATH = "/sdcard/";

    /**
     * Created by openGallery before the picker opens; the gallery crop writes into it through
     * outputUri, and the REQUEST_CROP_AVATAR branch uploads it.
     */
    private File avatarFile;
    Intent pendingIntent;
    @BindView(R.id.avator_relative)
    RelativeLayout relative_avator;
    @BindView(R.id.linear_phone)
    LinearLayout linear_phone;
    @BindView(R.id.linear_name)
    LinearLayout linear_name;
    @BindView(R.id.linear_sex)
    LinearLayout linear_sex;
    @BindView(R.id.linear_birthday)
    LinearLayout linear_birthday;
    @BindView(R.id.linear_city)
    LinearLayout linear_city;
    @BindView(R.id.warn_profile)
    TextView warnProfile;
    @BindString(R.string.activity_user_changeinfo_text_warn)
    String warnText;
    @BindString(R.string.urumqi)
    String cityDefault;
    private String cityName;
    private SettingItemView3 phoneItem, nameItem, birthdayItem, cityItem, sexItem;
    private int screenWidth, screenHeight;
    /**
     * True only between onCreate's silent getCities call and the next onCitiesLoaded or onError;
     * while set, a city list picks a default instead of opening the dialog.
     */
    private boolean initialCityLoad = false;

    /**
     * Everything runs inside one try, so an exception leaves that row and every later row unadded
     * and is only printed. config must already exist.
     */
    private void loadUserInfo() {
        try {
            // A stored "0" blanks the warning with spaces, and any other non-empty value shows
            // warnText. An empty or missing value leaves the text untouched.
            if (config.getString("profile_point", "") != null && !config.getString("profile_point", "").equals("")) {
                if (config.getString("profile_point", "").equals("0"))
                    warnProfile.setText("  ");
                else {
                    warnProfile.setText(warnText);
                }
            }

            WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            screenWidth = wm.getDefaultDisplay().getWidth();
            screenHeight = wm.getDefaultDisplay().getHeight();
            Logger.debug("screenwidth" + screenWidth);
            ImageLoader.loadImage(this, config.getString("avatar", ""), image_avator, R.drawable.user_img, R.drawable.user_img);

            userName = config.getString("name", "");
            // Falls back to the stored mobile for display, and that value also becomes userName,
            // which onSaveClick sends as the name.
            if (userName == null || userName.isEmpty()) {
                userName = config.getString("mobile", "");
            }
            nameItem = new SettingItemView3(ChangeInformationActivity.this, getResources().getString(R.string.activity_user_changeinfo_name), userName);
            nameItem.setSubTitleColor(getResources().getColor(R.color.color_pay_choose_title));
            nameItem.setTitleColor(getResources().getColor(R.color.gray_color));
            Logger.debug(getIntent().getStringExtra("name") == null ? "name null" : getIntent().getStringExtra("name"));
            linear_name.addView(nameItem);

            phoneItem = new SettingItemView3(ChangeInformationActivity.this, getResources().getString(R.string.activity_user_changeinfo_phone), config.getString("mobile", ""));
            phoneItem.setSubTitleColor(getResources().getColor(R.color.color_pay_choose_title));
            phoneItem.setTitleColor(getResources().getColor(R.color.color_info_title_color));
            phoneItem.hideArrow();
            linear_phone.addView(phoneItem);

            gender = config.getInt("gender", 1);
            // Any stored gender other than 1, including 0, shows the second entry of sexList.
            String sexItemString = gender == 1 ? sexList[0] : sexList[1];
            sexItem = new SettingItemView3(ChangeInformationActivity.this, getResources().getString(R.string.activity_user_changeinfo_sex), sexItemString);
            sexItem.setSubTitleColor(getResources().getColor(R.color.color_pay_choose_title));
            sexItem.setTitleColor(getResources().getColor(R.color.gray_color));
            linear_sex.addView(sexItem);

            // The default date means onSaveClick's birthday check passes even when nothing is
            // stored.
            birthday = config.getString("birthday", "1990/01/01");
            birthdayItem = new SettingItemView3(ChangeInformationActivity.this, getResources().getString(R.string.activity_user_changeinfo_birthday), birthday);
            birthdayItem.setSubTitleColor(getResources().getColor(R.color.color_pay_choose_title));
            birthdayItem.setTitleColor(getResources().getColor(R.color.gray_color));
            linear_birthday.addView(birthdayItem);

            cityId = config.getInt("city_id", 0);
            Logger.debug(cityId + "---cityid");
            // Language "ug" reads "city_name", and any other language reads "city_name_zh"; both
            // use cityDefault when the key is missing or empty.
            if (AppContext.getInstance().getLanguageManager().getLanguage().equals("ug"))
                cityName = config.getString("city_name", cityDefault);
            else
                cityName = config.getString("city_name_zh", cityDefault);
            if (cityName == null || cityName.isEmpty())
                cityName = cityDefault;
            cityItem = new SettingItemView3(ChangeInformationActivity.this, getResources().getString(R.string.activity_user_changeinfo_city), cityName);
            cityItem.setSubTitleColor(getResources().getColor(R.color.color_pay_choose_title));
            cityItem.setTitleColor(getResources().getColor(R.color.gray_color));
            linear_city.addView(cityItem);


        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @OnClick(R.id.avator_relative)
    void uploadAvator() {
        showAvatarDialog(ChangeInformationActivity.this);
    }

    /**
     * Decodes in two passes: the first reads only dimensions to pick a sample size for a 480x800
     * target, and the second decodes at that size before compressBitmap shrinks it further.
     */
    private Bitmap decodeSampledBitmap(String path) {
        // Obtain the image's width and height
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(path, options);
        int reqWidth = 480;
        int reqHeight = 800;
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

// Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        return compressBitmap(bitmap);
    }

    /**
     * Returns 90, 180 or 270 for the matching orientation tags. It returns 0 for any other tag, a
     * missing tag, or a file that cannot be read.
     */
    public static int readExifRotation(String filepath) {
        int degree = 0;
        ExifInterface exif;
        try {
            exif = new ExifInterface(filepath);
        } catch (IOException ex) {
            ex.printStackTrace();
            return 0;
        }
        if (exif != null) {
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }

        }
        return degree;
    }

    /**
     * The capture is written to head.jpg at the storage root, the same path the REQUEST_CAMERA
     * branch reads back. If storage is not mounted, a warning is shown and no camera starts.
     */
    private void openCamera() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            // If there is an external storage
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
                    .getExternalStorageDirectory(), "head.jpg")));
            startActivityForResult(intent, REQUEST_CAMERA);
            ActivityTransition.animateEnter(ChangeInformationActivity.this);
        } else {
            ToastUtil.showWarning(ChangeInformationActivity.this, sdCardError);
        }
    }

    @OnClick(R.id.linear_birthday)
    void changBirthday() {
        Intent intent_birthday = new Intent(ChangeInformationActivity.this, SelectBirthdayActivity.class);
        // The current birthday is passed along, and the chosen value comes back with result code
        // REQUEST_BIRTHDAY.
        intent_birthday.putExtra("birthday", birthday);
        startActivityForResult(intent_birthday, REQUEST_BIRTHDAY);
    }

    @OnClick(R.id.linear_city)
    void changCity() {
        Logger.debug("change getCitys");
        // The dialog opens later in onCitiesLoaded. If the silent startup load is still pending,
        // that response sets a default instead.
        presenter.getCities();
    }

    /**
     * Replaced on each onCitiesLoaded; the city branches of showChoiceDialog and its confirm
     * handler index into it, so a list must have loaded first.
     */
    List<CityResponse.CityItem> cities;

    @OnClick(R.id.linear_phone)
    void changPhone() {
    }

    @OnClick(R.id.linear_name)
    void changName() {

        Intent intent_name = new Intent(ChangeInformationActivity.this, UserChangeNameActivity.class);
        // The returned name is recognised by result code 1 in onActivityResult, not by this
        // request code.
        startActivityForResult(intent_name, 1);
    }

    List<String> sexOptions;

    @OnClick(R.id.linear_sex)
    void changSex() {
        // The order of sexList matters, because the confirm handler maps positions 0 and 4 to
        // gender 1 and all others to 2.
        sexOptions = Arrays.asList(sexList);
        showChoiceDialog(sexOptions, "gender", sexItem);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Sent for every returned result, cancelled ones included, before any data is read.
            Intent infoFilterIntent = new Intent("com.dorrorel.dinner.user.information.changed");
            Logger.debug("change filter");
            sendBroadcast(infoFilterIntent);
            // On result code 1, a missing or empty name is stored as "", which onSaveClick then
            // rejects. A null data here throws into the outer catch, skipping the remaining
            // branches.
            if (resultCode == 1) {
                userName = data.getStringExtra("name");

                if (TextUtils.isEmpty(userName))
                    userName = "";
                nameItem.setSubTitle(userName);
                config.putString("name", userName);

            }
            if (resultCode == REQUEST_BIRTHDAY) {
                birthday = data.getStringExtra("birthday");
                if (TextUtils.isEmpty(birthday))
                    birthday = "";
                birthdayItem.setSubTitle(birthday);
                config.putString("birthday", birthday);
            }
            // Image flows require RESULT_OK and dispatch on request code. Camera leads to a crop
            // with inline data, the gallery to a crop into avatarFile, and each crop result leads
            // to an upload.
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case REQUEST_CAMERA:
                        if (resultCode == Activity.RESULT_OK) {
                            // headFile is set here and later read by saveAndUploadAvatar, which is
                            // reached only through this camera path.
                            headFile = new File(Environment.getExternalStorageDirectory() + "/head.jpg");
                            cropCameraImage(Uri.fromFile(headFile));
                        }
                        break;
                    case REQUEST_GALLERY://for gallery
                        Logger.debug("PHOTO_REQUEST_GALLERY");
                        if (data != null) {
                            try {
                                Uri uri = data.getData();
                                Logger.debug(uri + "myuri");
                                cropGalleryImage(uri);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        break;
                    case REQUEST_CROP_AVATAR:
                        Logger.debug("PHOTO_REQUEST_CUT");


                        List<String> path = new ArrayList<String>();
                        path.add(avatarFile.getPath());
                        Logger.debug(avatarFile.getAbsolutePath() + "avator absolute path");
                        // The crop wrote its output into avatarFile through outputUri set in
                        // openGallery, so the file is uploaded as it is.
                        uploadFile(avatarFile);


                        break;
                    case REQUEST_CAMERA_CROP:
                        Logger.debug("CAMERA_SAVE_AND_UPLOAD");
                        if (data != null) {
                            Bundle extras = data.getExtras();
                            // cropCameraImage asked for return-data, so the cropped bitmap arrives
                            // as the "data" extra rather than as a file.
                            cameraBitmap = extras.getParcelable("data");

                            if (cameraBitmap != null) {
                                saveAndUploadAvatar(cameraBitmap);
                            }

                        }
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Bitmap cameraBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_changeinformation);
        // new Handler() takes the looper of the calling thread, which is the main thread in
        // onCreate.
        presenter = new ChangeInformationPresenter(this, new Handler());
        config = new SystemConfig(this);
        // Must follow setContentView so the views exist, and must precede loadUserInfo, which adds
        // rows to the bound layouts.
        ButterKnife.bind(this);
        initWindow();
        judgeNumber = new JudgeNumber(this);
        Transitions.requestPermission(ChangeInformationActivity.this, Manifest.permission.CAMERA, 0);
        initTitleBar(getResources().getString(R.string.activity_user_changeinfo_title), R.string.actionbar_icon_arrow, getResources().getString(R.string.activity_user_changename_savechange));
        setTitleBarListener(new TitleBarListener() {

            @Override
            public void onBackClick() {
                ActivityFinisher.finish(ChangeInformationActivity.this);
            }


            @Override
            public void onSaveClick() {

                Logger.debug("left click save");

                // Checks run in order and stop at the first failure, each with its own warning.
                // For example, an empty userName together with cityId 0 shows only nameAlert.
                // Progress is shown and the change sent only when all pass.
                if (userName == null || userName.equals("")) {
                    ToastUtil.showWarning(ChangeInformationActivity.this, nameAlert);
                } else if (gender == 0) {
                    ToastUtil.showWarning(ChangeInformationActivity.this, sexAlert);
                } else if (birthday == null || birthday.equals("")) {
                    ToastUtil.showWarning(ChangeInformationActivity.this, birthAlert);
                } else if (cityId == 0) {
                    ToastUtil.showWarning(ChangeInformationActivity.this, cityAlert);
                } else {
                    judgeNumber.showProgress(ChangeInformationActivity.this);
                    presenter.changeUserInfo(userName, gender, birthday, cityId);
                }
            }

            @Override
            public void onTitleClick() {

            }


        });
        loadUserInfo();
        // cityId is known only after loadUserInfo; when it is 0, the silent load makes
        // onCitiesLoaded use the first city's id.
        if (cityId == 0) {
            initialCityLoad = true;
            presenter.getCities();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (presenter != null) {
                // The presenter is detached and dropped after super.onDestroy; any exception from
                // detach is only printed.
                presenter.detach();
                presenter = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes through ActivityFinisher, and the method returns false for every key, back
        // included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Logger.debug("onBackPressed");
            ActivityFinisher.finish(ChangeInformationActivity.this);
        }

        return false;
    }

    /**
     * Returns the smaller of the rounded height and width ratios, or 1 when both dimensions fit.
     * For a 1200-wide, 1600-high image against 480x800, heightRatio is round(2.0)=2 and widthRatio
     * is round(2.5)=3, giving 2.
     */
    private int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        Logger.info(height + "---height-----width" + width);
        Logger.info(reqHeight + "---reqHeight-----reqWidth---" + reqWidth);
        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            Logger.info(heightRatio + "----heightRatio");
            Logger.info(widthRatio + "----widthRatio");
            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }


    private Uri outputUri;

    /**
     * outputUri must already be set by openGallery. The crop asks for a square 100x100 JPEG
     * written to that uri, with no inline data, and reports back as REQUEST_CROP_AVATAR.
     */
    private void cropGalleryImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX , aspectY :宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX , outputY : 裁剪图片宽高
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        intent.putExtra("outputFormat", "JPEG");//图片格式
        intent.putExtra("output", outputUri);
        intent.putExtra("noFaceDetection", true);//去除人脸识别
        intent.putExtra("return-data", false);
        startActivityForResult(intent, REQUEST_CROP_AVATAR);
    }

    private File headFile;

    /**
     * Unlike the gallery crop, no output uri is given; return-data is true so the bitmap comes
     * back inside the result intent as REQUEST_CAMERA_CROP.
     */
    public void cropCameraImage(Uri uri) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_CAMERA_CROP);
        ActivityTransition.animateEnter(ChangeInformationActivity.this);
    }

    public void openGallery() {
        // The crop destination is created before picking so cropGalleryImage has a target. When
        // creation returns null, nothing is started.
        avatarFile = new CarameHelper(this).createMediaFile(0);
        if (avatarFile == null) {
            return;
        }
        outputUri = Uri.fromFile(avatarFile);
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");

        startActivityForResult(intent, REQUEST_GALLERY);
    }

    /**
     * The start index is gender - 1 for sex, so 1 gives 0 and 2 gives 1. For cities it is the
     * index of the last entry whose id equals cityId, else 0. The try covers only building and
     * showing the dialog; onConfirm runs later, outside it.
     */
    private void showChoiceDialog(List<String> lists, final String key, final SettingItemView3 item) {
        try {
            int po = key.equals("gender") ? gender - 1 : 0;
            if (!key.equals("gender")) {
                for (int i = 0, city_length = cities.size(); i < city_length; i++) {

                    if (cityId == cities.get(i).getCity_id()) {
                        Logger.debug(i + "city---id");
                        po = i;
                    }
                }


            }
            Logger.debug(po + "po----");

            choiceDialog = new ChoiceDialog(ChangeInformationActivity.this, R.style.dialog, "double", po, lists, new ConfirmListener() {
                @Override
                public void onConfirm() {
                    int pos = choiceDialog.getSelectedPosition();
                    Logger.debug(pos + "pos----item" + choiceDialog.getSelectedItem());
                    item.setSubTitle(choiceDialog.getSelectedItem());
                    if (key.equals("gender")) {//male  female
                        // Selected positions 0 and 4 mean gender 1, and every other position means
                        // 2; the config key and the field are both updated.
                        if (pos == 0 || pos == 4) {
                            config.putInt(key, 1);
                            gender = 1;
                        } else {
                            config.putInt(key, 2);
                            gender = 2;

                        }
                        Logger.debug(config.getInt("gender", 0) + "user sex");

                    } else if (key.equals("city_name")) {
                        // Positions 0 and 4 take the first city, and any other position p takes
                        // cities[p - 4]; for example, position 6 gives cities[2]. The row text was
                        // already set from the selected item above.
                        if (pos == 0 || pos == 4) {
                            config.putInt("city_id", cities.get(0).getCity_id());
                            cityId = cities.get(0).getCity_id();
                        } else {
                            config.putInt("city_id", cities.get(pos - 4).getCity_id());
                            cityId = cities.get(pos - 4).getCity_id();

                        }
                        Logger.debug(config.getInt("city_id", 0) + "user id");


                    }
                }
            });
            choiceDialog.show();
            judgeNumber.resizeDialog(ChangeInformationActivity.this, choiceDialog);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void showAvatarDialog(Context context) {

        // The first option starts the camera flow and the second the gallery flow; the dialog is
        // resized after show.
        callOptionsDialog = new CallOptionsDialog(ChangeInformationActivity.this, R.style.dialog, new ShareDialogListener() {

            @Override
            public void onFirstOption() {
                //camera
                openCamera();
            }


            @Override
            public void onSecondOption() {
                openGallery();

            }
        });
        callOptionsDialog.show();
        judgeNumber.resizeDialog(ChangeInformationActivity.this, callOptionsDialog);

    }

    /**
     * Does nothing when external storage is not mounted. Otherwise it rotates the cropped bitmap
     * by the capture's EXIF orientation, caps its size, writes it to head.jpg, and uploads that
     * file. The bitmap argument is only recycled after the upload call.
     */
    private void saveAndUploadAvatar(Bitmap bitmap) {

        String status = Environment.getExternalStorageState();
        if (!status.equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        // headFile comes from the REQUEST_CAMERA branch. EXIF is read here, before
        // saveBitmapToFile rewrites head.jpg at that same path, so the orientation comes from the
        // capture rather than the rewritten file.
        String path_camera = headFile.getPath();

        int degree = readExifRotation(path_camera);
        Bitmap rotated = bitmap;
        if (degree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        Bitmap box = compressBitmap(rotated);
        File fileBitmapPath = saveBitmapToFile(box);

        Logger.info(degree + "degree--- ");
        FileOutputStream fos = null;
        try {
            // The compressed bitmap is written to the same path a second time. Upload and recycle
            // run in finally only when this stream was opened, after it is flushed and closed.
            fos = new FileOutputStream(path_camera);
            box.compress(Bitmap.CompressFormat.JPEG, 100, fos);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtil.showWarning(ChangeInformationActivity.this, sdCardError);
        } finally {
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                    uploadFile(fileBitmapPath);
                    bitmap.recycle();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns the head.jpg File whether or not the write succeeded; an IOException is only
     * printed.
     */
    private File saveBitmapToFile(Bitmap bitmap) {
        File file = new File(Environment
                .getExternalStorageDirectory(), "head.jpg");
        FileOutputStream fileOutputStream;
        BufferedOutputStream bos;
        try {
            fileOutputStream = new FileOutputStream(file);
            bos = new BufferedOutputStream(fileOutputStream);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return file;
    }


    @Override
    public void onChangeInfoSuccess(UserInfoResponse response) {
        Logger.debug("changeInfoSuccess");
        judgeNumber.dismissProgress();
        if (config.getString("profile_point", "") != null && !config.getString("profile_point", "").equals("")) {
            if (config.getString("profile_point", "").equals("0"))
                warnProfile.setText("  ");
            else {
                warnProfile.setText(warnText);
            }
        }
        Logger.debug(response == null ? "user null" : "user not null");
        config.putString("name", response.getData().getName());
        config.putString("mobile", response.getData().getMobile());
        config.putString("city_name", response.getData().getCity_name_ug());
        config.putString("city_name_zh", response.getData().getCity_name_zh());
        config.putString("avatar", response.getData().getAvatar());
        config.putInt("gender", response.getData().getGender());
        config.putString("birthday", response.getData().getBirthday());
        ToastUtil.showStatus(ChangeInformationActivity.this, 1);
        Intent infoFilterIntent = new Intent("com.dorrorel.dinner.user.information.changed");
        Logger.debug("info filter");
        sendBroadcast(infoFilterIntent);
        ActivityFinisher.finish(ChangeInformationActivity.this);
    }

    @Override
    public void onUploadSuccess(UploadAvatarResponse response) {

        Logger.info("upload success");
        judgeNumber.dismissProgress();

        Logger.info(response.getData().getAvatar() == null ? "user avator null" : response.getData().getAvatar() + "user avator");
        // The new url is stored first and then read back from config to reload the avatar view.
        config.putString("avatar", response.getData().getAvatar());
        Logger.info(config.getString("avatar", "") + "ava");
        ImageLoader.loadImage(this, config.getString("avatar", ""), image_avator, R.drawable.user_img, R.drawable.user_img);


        ToastUtil.showStatus(ChangeInformationActivity.this, 1);
        Intent infoFilterIntent = new Intent("com.dorrorel.dinner.user.information.changed");
        Logger.info("picture filter");
        sendBroadcast(infoFilterIntent);

    }

    public void uploadFile(File file) {
        // Progress shown here is dismissed in onUploadSuccess or onError.
        judgeNumber.showProgress(ChangeInformationActivity.this);
        Logger.debug("upload fffff");
        presenter.uploadAvatar(file);
    }

    /**
     * Encodes at quality 100, then 90, 80 and so on until the size in whole KB is 100 or less,
     * then decodes the result. For example, 300 KB at 100, then 150 at 90, then 95 at 80 stops and
     * returns the quality-80 decode. The input bitmap is left as it was.
     */
    public Bitmap compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        while (baos.toByteArray().length / 1024 > 100) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        bitmap = BitmapFactory.decodeStream(isBm, null, null);
        return bitmap;
    }

    @Override
    public void onCitiesLoaded(CityResponse response) {
        Logger.debug(response.getMsg() + "getCitys json");
        // During the silent load the first city's id becomes cityId without showing a dialog or
        // changing the row text. Clearing the flag makes the next row click open the dialog.
        cities = response.getData();
            if (initialCityLoad) {
                cityId = ((CityResponse.CityItem) response.getData().get(0)).getCity_id();
                initialCityLoad = false;
            } else {
                List<String> citiesString = new ArrayList<String>();

                // Names keep list order, so dialog position i corresponds to cities[i] when the
                // starting index is chosen.
                for (int i = 0; i < cities.size(); i++) {
                    citiesString.add(cities.get(i).getCity_name());
                }
                showChoiceDialog(citiesString, "city_name", cityItem);
            }
    }

    /**
     * No toast is shown while the silent startup load is pending. The flag is cleared here and in
     * onCitiesLoaded.
     */
    @Override
    public void onError(String msg) {

        Logger.debug(msg + "error");
        judgeNumber.dismissProgress();
        if (!initialCityLoad)
            ToastUtil.showError(ChangeInformationActivity.this, msg);
        initialCityLoad = false;
    }
}
