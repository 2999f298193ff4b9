/*
 * Runs the story video editor: it sizes a TemplateView to the template's ratio, previews it with
 * optional looping music, lets the user swap images, backgrounds, stickers and text, and exports
 * the result. Picked images pass through onActivityResult, which scales each one into a static
 * DensityUtil bitmap and opens CropActivity. onMainImageUpdated, onActiveImageUpdated and
 * applyCustomBackground later show those bitmaps. Text tools all act on activeTextView, and
 * editMode keeps only one bottom panel open at a time. Much state is static so helper listeners
 * can reach it. Save runs an interstitial, a notification, a permission check and then
 * startExport, and onVideoSaved opens SavedStoryActivity.
 */
package com.zallevik.photo.video.storymaker.activity;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdManager;
import app.story.adapter.ColorAdapter;
import app.story.adapter.FontAdapter;
import app.story.adapter.TextBgAdapter;
import app.template.callback.TextEditListener;
import app.template.callback.TemplateEditCallback;
import app.editor.state.DensityUtil;
import app.editor.dialog.DownloadingDialog;
import app.editor.dialog.EditTextDialog;
import storyapp.interfaces.EditorCallback;
import storyapp.interfaces.ImageRatioListener;
import storyapp.interfaces.TextRatioListener;
import app.listeners.CameraClickListener;
import app.listeners.CreateStoryDismissListener;
import app.listeners.HintPrefsListener;
import app.listeners.PermissionCancelListener;
import app.listeners.PermissionDialogListener;
import app.listeners.StoryActivityCallback;
import app.listeners.TextBgColorListener;
import app.listeners.StoryTextSubmitListener;
import storyapp.picker.images.model.ImageFolder;
import storyapp.picker.images.model.ImagePickerConfig;
import storyapp.picker.images.model.MediaItem;
import storyapp.picker.images.ui.builder.ImagePickerBuilder;
import app.util.AppUtils;
import app.util.Prefs;
import app.util.StoragePaths;
import app.util.TextOption;
import app.sticker.text.StickerImageView;
import app.sticker.text.TextStickerView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.ads.AdSize;
import com.zallevik.photo.video.storymaker.R;
import com.zallevik.photo.video.storymaker.ads.SetAdData;
import com.zallevik.photo.video.storymaker.nguyenhoanglam.imagepicker.ui.camera.CameraActivity;
import com.zallevik.photo.video.storymaker.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePickerActivity;
import com.zallevik.photo.video.storymaker.view.TemplateView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Objects;

import uz.shift.colorpicker.LineColorPicker;

public class CreateVideoStoryActivity extends AppCompatActivity implements EditorCallback, TextRatioListener, ImageRatioListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    public static final String TAG = CreateVideoStoryActivity.class.getSimpleName();
    /**
     * Root editor container; a tap on it closes text editing, ends image move mode, pauses the
     * preview and hides the chooser panel.
     */
    public static RelativeLayout containerLayout;
    /**
     * Image sticker last tapped, set by onImageClick. onActiveImageUpdated draws the cropped main
     * slide image into it, and an empty gallery pick reloads its image.
     */
    public static StickerImageView activeImageView;
    /**
     * Text editing bar, opened by onTextSelect and hidden by hideTextEditing, by either play/pause
     * branch and by startExport.
     */
    public static LinearLayout editTextLayout;
    /**
     * Reduced width:height of activeImageView, set by updateImageRatio and sent to CropActivity as
     * the RATIO extra; for example, 3 and 4 are sent as 3:4.
     */
    public static int imageRatioWidth;
    public static int imageRatioHeight;
    /**
     * The same reduced ratio for the active text sticker, set by updateTextRatio and used when
     * cropping a custom text background.
     */
    public static int textRatioWidth, textRatioHeight;
    /**
     * Set in onCreate and used as the Context for dialogs, intents and MediaPlayer.create; it is
     * static so listener classes can reach the activity.
     */
    public static CreateVideoStoryActivity instance;
    /**
     * Static so other code can toggle playback with performClick. Each click flips on isPlaying,
     * so setting isPlaying to true first makes the click always pause.
     */
    public static ImageView playPauseButton;
    public static ImageView mainImageView;
    /**
     * isPlaying is the preview state that the play/pause click reads and flips. isSaving starts
     * true, and while it is true onBackPressed only shows a toast; in this class only the discard
     * button and onDestroy set it false.
     */
    public static boolean isPlaying = true, isSaving = true;
    /**
     * One shared player, replaced on each music pick; the old one is released first.
     */
    public static MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Set once a sticker comes back from AddStickerActivity; nothing in this class resets it.
     */
    public static boolean stickerAdded = false;
    /**
     * Read only in onPause: when it is true, leaving the screen does not pause the preview.
     */
    public static boolean keepsPlaying = false;
    /**
     * showEditTextDialog passes this to the edit text dialog as its tag. onDestroy clears it,
     * since static values outlive the activity.
     */
    public static String selectedText = "";
    /**
     * Set by a double tap on an image sticker. forceRemoteLoad makes the next image sticker load
     * its image from the server instead of the downloaded copy; it is cleared after one use.
     */
    public static boolean isFromDoubleTap, forceRemoteLoad;
    /**
     * Built in onCreate only while the HINT preference is false; HintPrefsListener receives its
     * events.
     */
    public static TapTargetSequence hintShowcase;
    /**
     * Records which bottom panel is open. Each show panel method opens its own panel when another
     * mode is set, and closes back to NONE when its own mode is already set.
     */
    public TextOption editMode = TextOption.NONE;
    /**
     * Handed to the image picker as the preselected images.
     */
    public ArrayList<MediaItem> selectedMedia = new ArrayList<>();
    public TemplateView templateView;
    public TextStickerView activeTextView;
    /**
     * Slot index of the image last tapped, taken from onImageClick.
     */
    public int selectedImageIndex;
    /**
     * The font list is taken from MainActivity.fontNames and shown by fontAdapter.
     */
    public ArrayList<String> fontNames;
    /**
     * Display size in pixels, read in onCreate; every scaleBitmap call in this class uses it as
     * the bounds.
     */
    public float screenWidth, screenHeight;
    public ImageView backButton, chooseColorButton, addBgButton, alignLeftButton, alignCenterButton, alignRightButton, boldButton, underlineButton, italicButton, moveLeftButton, moveRightButton, moveUpButton, moveDownButton, textBgMoreColorButton, customTextBgButton, addTextButton, addStickerButton, addMusicButton;
    public RelativeLayout saveButton, selectColorLayout, selectEditTextLayout, selectFontLayout, selectTextSizeLayout, selectFontStyleLayout, controlLayout, textBgLayout, showFontEditLayout, chooseLayout, bottomLayout;
    public LinearLayout addImageButton, adLayout;
    public SeekBar fontSizeSeekBar, bgOpacitySeekBar;
    public TextView fontSizeText;
    public ScrollView scrollView;
    public LineColorPicker textBgColorPicker;
    public RecyclerView chooseRecycler, textBgRecycler;
    public LinearLayout fontStyleLayout, fontControlLayout, textBackgroundLayout;
    public int[] colorValues;
    public RelativeLayout templateContainer;
    public RelativeLayout.LayoutParams templateLayoutParams;
    /**
     * textWidth, textHeight, imageWidth and imageHeight hold the converted sticker sizes the
     * ratios come from. scrollOffset is the scroll target that scrollToShow computes and then
     * scrolls to.
     */
    public int textWidth, textHeight, imageWidth, imageHeight, scrollOffset;
    public FontAdapter fontAdapter;
    /**
     * Screen y of the scroll view's top, refreshed by each scrollToShow call.
     */
    public float scrollTop;
    /**
     * scrollTop less 50 dp; scrollToShow compares the overlap with it to choose between moving and
     * shrinking the scroll view.
     */
    public float scrollTopLimit;
    public ProgressDialog progressDialog;
    /**
     * Both come from the starting intent, with 0 as the default. templateId picks the template,
     * and imageCount caps how many images the picker lets the user select.
     */
    public int templateId, imageCount;
    /**
     * Template aspect such as 9:16, from the Ratio extra; an empty string skips template setup in
     * onCreate.
     */
    public String ratio;
    /**
     * These request codes route results in onActivityResult and onRequestPermissionsResult; the
     * storage permission request uses the literal 1000 instead.
     */
    private static final int CAMERA_IMAGE_CODE = 101;
    /**
     * Used for the gallery pick that replaces the tapped image; the picker result then goes on to
     * CropActivity.
     */
    private static final int CROP_MAIN_IMAGE_CODE = 100;
    private static final int IMAGE_PICK_CODE = 200;
    private static final int BG_IMAGE_PICK_CODE = 300;
    private static final int STICKER_CODE = 500;
    private static final int MUSIC_CODE = 600;
    private static final int CAMERA_PERMISSION_CODE = 102;
    private static final int CHOOSE_FONT_CODE = 400;
    /**
     * file: URI string of the last file createImageFile made; the camera result branch parses it
     * back into a path.
     */
    public String cameraImagePath;
    public EditTextDialog editTextDialog;
    public ColorAdapter colorAdapter;
    /**
     * One channel and one fixed id, so each save replaces the earlier saving notification.
     */
    public static String NOTIFICATION_CHANNEL_ID = "SaveClickNotification";
    public static int NOTIFICATION_ID = 1001;
    public static NotificationManager notificationManager;
    /**
     * FileProvider content URI handed to the camera app as its output target.
     */
    public Uri cameraUri;
    /**
     * Path of the picked track, read by the delayed runnable that builds the new player.
     */
    public String musicPath;

    // Swallows all touches so the user cannot scroll the editor area directly
    public class TouchConsumer implements View.OnTouchListener {
        /**
         * Returning true marks each event as handled, so the scroll view never scrolls from touch;
         * only scrollToShow moves it.
         */
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            return true;
        }
    }

    /**
     * Opens the vertical font list when another panel is active and marks the active text's
     * current font. A second tap closes the panel and restores the scroll view. Requires
     * activeTextView to be set.
     */
    public void showFontPanel() {

        if (editMode != TextOption.FONT) {

            editMode = TextOption.FONT;

            chooseLayout.setVisibility(View.VISIBLE);
            chooseRecycler.setVisibility(View.VISIBLE);
            fontSizeSeekBar.setVisibility(View.GONE);
            fontStyleLayout.setVisibility(View.GONE);
            fontControlLayout.setVisibility(View.GONE);
            textBackgroundLayout.setVisibility(View.GONE);
            // The same recycler serves fonts and colours, so its layout manager and adapter are
            // set each time a panel opens.
            chooseRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            chooseRecycler.setAdapter(fontAdapter);
            fontAdapter.title = activeTextView.getFont();
            fontAdapter.notifyDataSetChanged();
            // Runs after the relayout so the active text can be scrolled clear of the panel.
            refreshChooser();
            return;
        }
        restoreScrollLayout();
        editMode = TextOption.NONE;
        chooseLayout.setVisibility(View.GONE);
    }

    /**
     * Posts the "Saving your video" notification, then goes on to the permission check, which
     * starts the export when storage access is already granted.
     */
    public void showSavingNotification() {

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        CharSequence name = "Saving Notification";
        String description = "YOUR_NOTIFICATION_CHANNEL_DESCRIPTION";
        // Channels exist only on Android O and later. Creating one with an existing id is allowed
        // and leaves the channel in place, so this runs on every save.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);
            mChannel.enableLights(true);
            mChannel.setVibrationPattern(new long[]{200});
            mChannel.setDescription(description);
            mChannel.enableVibration(false);
            // No sound plays for the saving notice.
            mChannel.setSound(null, null);
            notificationManager.createNotificationChannel(mChannel);
        }

        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.notification_icon);
        // Built with instance as the Context; the priority set here applies only below Android O,
        // where channels do not exist.
        NotificationCompat.Builder notificationCompat = new NotificationCompat.Builder(instance, NOTIFICATION_CHANNEL_ID);
        notificationCompat.setContentTitle("Please Wait");
        notificationCompat.setAutoCancel(true);
        notificationCompat.setLargeIcon(largeIcon);
        notificationCompat.setSmallIcon(R.drawable.noti1);
        notificationCompat.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        notificationCompat.setShowWhen(true);
        notificationCompat.setContentText("Saving your video");
        notificationCompat.setLocalOnly(true);
        notificationCompat.setAutoCancel(true);
        notificationCompat.setCategory("reminder");
        Notification notification = notificationCompat.build();
        // Posted before the permission check, so the notice appears even when storage access is
        // then requested instead of the export starting.
        notificationManager.notify(NOTIFICATION_ID, notification);

        checkStoragePermission();
    }

    /**
     * Colour wheel for the text colour, starting from the active text's colour or black. The live
     * selection listener does nothing, so the text changes only when OK passes the colour to
     * setTextColor; Cancel leaves it unchanged.
     */
    public void showTextColorPicker() {
        ColorPickerDialogBuilder builder = ColorPickerDialogBuilder.with(this);
        builder.setTitle(this.getString(R.string.choose_color));
        builder.initialColor(activeTextView != null ? activeTextView.getTextColor() : this.getResources().getColor(R.color.black));
        builder.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
        builder.density(12);
        OnColorSelectedListener selectedListener = new OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
            }
        };
        builder.setOnColorSelectedListener(selectedListener);
        builder.setPositiveButton(this.getString(R.string.ok), new ColorPickerClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                CreateVideoStoryActivity.this.setTextColor(selectedColor);
            }
        });
        builder.setNegativeButton(this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.build().show();
    }

    /**
     * Colour wheel for the text background, seeded with the active text's text colour. On OK it
     * applies the opacity seek bar's current value before the colour, and it does nothing when no
     * text is active.
     */
    public void showBgColorPicker() {

        ColorPickerDialogBuilder builder = ColorPickerDialogBuilder.with(this);
        builder.setTitle(this.getString(R.string.choose_color));
        builder.initialColor(activeTextView != null ? activeTextView.getTextColor() : this.getResources().getColor(R.color.black));
        builder.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
        builder.density(12);
        OnColorSelectedListener selectedListener = new OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
            }
        };
        builder.setOnColorSelectedListener(selectedListener);
        builder.setPositiveButton(this.getString(R.string.ok), new ColorPickerClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                if (activeTextView != null) {
                    activeTextView.setBgAlpha(bgOpacitySeekBar.getProgress());
                    activeTextView.setBgColor(selectedColor);
                }

            }
        });
        builder.setNegativeButton(this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.build().show();

    }

    /**
     * Configures and starts the gallery picker, which returns its selection to onActivityResult
     * under code. isCamera sets multiple selection mode: the add image button passes true, and
     * both background pickers pass false. imageCount caps the selection, and selectedMedia is
     * shown as preselected.
     */
    public void openImagePicker(boolean isCamera, int code) {
        ImagePickerBuilder pickerBuilder = new ImagePickerBuilder(this);
        ImagePickerConfig config = pickerBuilder.config;
        config.toolbarColor = "#ffffff";
        config.statusBarColor = "#ffffff";
        config.toolbarTextColor = "#FFFFFF";
        config.toolbarIconColor = "#FFFFFF";
        config.progressBarColor = "#4CAF50";
        config.backgroundColor = "#ffffff";
        config.setCameraOnly(false);
        pickerBuilder.config.setMultipleMode(isCamera);
        pickerBuilder.config.setFolderMode(true);
        pickerBuilder.config.setShowCamera(false);
        pickerBuilder.config.setFolderTitle("Albums");
        pickerBuilder.config.setImageTitle("Galleries");
        pickerBuilder.config.setDoneTitle("Done");
        pickerBuilder.config.setLimitMessage("You have reached selection limit");
        pickerBuilder.config.setMaxCount(imageCount);
        pickerBuilder.config.setImageFolder(new ImageFolder("ImagePicker", false));
        pickerBuilder.config.setSelectedImages(selectedMedia);
        pickerBuilder.config.setAlwaysShowDone(true);
        ImagePickerConfig requestConfig = pickerBuilder.config;
        requestConfig.requestCode = code;
        requestConfig.setKeepScreenOn(true);
        Intent intent;
        // With cameraOnly set to false above, the gallery activity is the one chosen here.
        if (!pickerBuilder.config.isCameraOnly()) {
            intent = new Intent(pickerBuilder.activity, ImagePickerActivity.class);
            intent.putExtra("ImagePickerConfig", pickerBuilder.config);
        } else {
            intent = new Intent(pickerBuilder.activity, CameraActivity.class);
            intent.putExtra("ImagePickerConfig", pickerBuilder.config);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        // A request code of 0 falls back to 100; the callers here pass 100, 200 or 300, so their
        // own code is used.
        int requestCode = pickerBuilder.config.getRequestCode() != 0 ? pickerBuilder.config.getRequestCode() : 100;
        if (pickerBuilder.config.isCameraOnly()) {
            pickerBuilder.activity.overridePendingTransition(0, 0);
        }
        pickerBuilder.activity.startActivityForResult(intent, requestCode);
    }


    /**
     * The camera branch runs first and does not return on success, so the result is then also
     * checked against the intent-based branches. Each pick is scaled, stored in a static
     * DensityUtil bitmap and sent to CropActivity with startActivity, so no crop result returns
     * here. onActiveImageUpdated reads imageBitmap, onMainImageUpdated reads backgroundBitmap and
     * applyCustomBackground reads textBgBitmap.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // The camera app wrote to the file made by createImageFile, whose path was kept in
        // cameraImagePath.
        if (requestCode == CAMERA_IMAGE_CODE && resultCode == RESULT_OK && cameraImagePath != null) {
            // Uri.parse strips the file: scheme, so getPath gives the plain file path; for
            // example, file:/sdcard/Pictures/a.jpg gives /sdcard/Pictures/a.jpg.
            Uri mainUri = Uri.parse(cameraImagePath);
            File imageFile = new File(mainUri.getPath());
            Bitmap bitmap;
            try {
                FileInputStream in = new FileInputStream(imageFile);
                // Decodes the full-size photo before the orientation is read from the same file's
                // EXIF data.
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
                ExifInterface exif = new ExifInterface(mainUri.getPath());
                // The default is ORIENTATION_UNDEFINED. Only the three plain rotations are
                // corrected; mirrored orientations are kept as decoded.
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        bitmap = rotateBitmap(bitmap, 90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        bitmap = rotateBitmap(bitmap, 180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        bitmap = rotateBitmap(bitmap, 270);
                        break;
                }
                // Scaled to the screen bounds so the crop screen gets a bitmap of display size.
                DensityUtil.imageBitmap = scaleBitmap(bitmap, (int) screenWidth, (int) screenHeight);
                Intent cropIntent = new Intent(this, CropActivity.class);
                cropIntent.putExtra("IMAGE_FOR", "image");
                cropIntent.putExtra("RATIO", imageRatioWidth + ":" + imageRatioHeight);
                startActivity(cropIntent);
            } catch (FileNotFoundException e) {
                // A missing photo file ends the method here, so super.onActivityResult is not
                // called for that result.
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // A result with no intent, such as a cancelled pick, skips every remaining branch.
        if (intent != null) {

            //Images picked in the image picker
            ArrayList<MediaItem> images = intent.getParcelableArrayListExtra("ImagePickerImages");

            //Add Main Slide image
            if (requestCode == CROP_MAIN_IMAGE_CODE && resultCode == RESULT_OK && activeImageView != null && images != null) {

                // Runs only for a successful result with a tapped image and a returned list. An
                // empty selection restores the sticker's own image; otherwise only the first
                // picked image is used.
                if (images.size() == 0) {
                    activeImageView.reloadImage();
                } else {
                    DensityUtil.imageBitmap = scaleBitmap(BitmapFactory.decodeFile(images.get(0).path), (int) screenWidth, (int) screenHeight);
                    Intent cropIntent = new Intent(this, CropActivity.class);
                    cropIntent.putExtra("IMAGE_FOR", "image");
                    cropIntent.putExtra("RATIO", imageRatioWidth + ":" + imageRatioHeight);
                    startActivity(cropIntent);
                }

            }

            //Add Background Image
            if (requestCode == IMAGE_PICK_CODE && images != null) {
                // Replaces the full background using the first picked image; the crop ratio is
                // fixed at 9:16 whatever the template ratio is.
                DensityUtil.backgroundBitmap = scaleBitmap(BitmapFactory.decodeFile(images.get(0).path), (int) screenWidth, (int) screenHeight);
                Intent cropIntent = new Intent(this, CropActivity.class);
                cropIntent.putExtra("IMAGE_FOR", "background");
                cropIntent.putExtra("RATIO", "9:16");
                startActivity(cropIntent);
            }

            //Add Text Background Image
            if (requestCode == BG_IMAGE_PICK_CODE && images != null) {
                // Uses the text ratio set by onTextSelect, so the cropped picture matches the
                // active text's box.
                DensityUtil.textBgBitmap = scaleBitmap(BitmapFactory.decodeFile(images.get(0).path), (int) screenWidth, (int) screenHeight);
                Intent cropIntent = new Intent(this, CropActivity.class);
                cropIntent.putExtra("IMAGE_FOR", "TextBG");
                cropIntent.putExtra("RATIO", textRatioWidth + ":" + textRatioHeight);
                startActivity(cropIntent);
            }

            //Choose font From Dialog
            if (requestCode == CHOOSE_FONT_CODE) {
                String text = intent.getStringExtra("newText");
                String font = intent.getStringExtra("fonts");
                int color = intent.getIntExtra("colorCode", 0xff000000);
                String fontPath = StoragePaths.appDir + ".font";
                File fontFile = new File(fontPath, font);
            }

            //Select Sticker Add To Image
            if (requestCode == STICKER_CODE) {
                // The returned sticker path becomes a new image slide; the click then toggles
                // playback based on the current isPlaying value.
                String stickerPath = intent.getStringExtra("newImage");
                stickerAdded = true;
                templateView.addImageSlide(stickerPath);
                playPauseButton.performClick();

            }


            //Select Music
            if (requestCode == MUSIC_CODE) {
                // Shows a non-cancellable wait dialog. After a fixed 3000 ms it builds and starts
                // the new looping player and toggles playback.
                String musicName = intent.getStringExtra("musicName");
                musicPath = intent.getStringExtra("musicPath");
                int duration = intent.getIntExtra("musicDuration", 0);

                final DownloadingDialog musicDownloadDialog = new DownloadingDialog(CreateVideoStoryActivity.this, R.style.ThemeWithCorners);
                musicDownloadDialog.show();
                musicDownloadDialog.setCancelable(false);
                musicDownloadDialog.messageView.setText("Please Wait");
                musicDownloadDialog.cancelButton.setVisibility(View.GONE);
                musicDownloadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // A Handler made here on the main thread runs the runnable on that thread, so the
                // dialog and view calls inside it are allowed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        musicDownloadDialog.dismiss();

                        // The player of an earlier pick is let go before the new one replaces it.
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                        }
                        mediaPlayer = MediaPlayer.create(CreateVideoStoryActivity.instance, Uri.parse(musicPath));
                        // Looping keeps the music running for as long as the preview plays.
                        mediaPlayer.setLooping(true);
                        mediaPlayer.start();

                        playPauseButton.performClick();
                    }
                }, 3000);

            }


        }

        super.onActivityResult(requestCode, resultCode, intent);

    }


    @Override
    public void onClick(View view) {
        Intent intent;
        // One handler serves every button registered in onCreate, and each case returns after its
        // action. The movement, style and alignment cases use activeTextView without a null check,
        // so they need a selected text.
        switch (view.getId()) {

            // When playing, this pauses the music, stops the template and switches the icon to
            // play. When paused, it hides the chooser, restarts the template and switches the icon
            // to pause.
            case R.id.actionPlayPause:

                if (isPlaying) {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }

                    templateView.finishPlayback();
                    if (editTextLayout.getVisibility() == View.VISIBLE) {
                        editTextLayout.setVisibility(View.GONE);
                    }
                    playPauseButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_play));
                    isPlaying = false;
                } else {

                    if (chooseLayout.getVisibility() == View.VISIBLE) {
                        chooseLayout.setVisibility(View.GONE);
                    }

                    templateView.restartPlayback();
                    if (editTextLayout.getVisibility() == View.VISIBLE) {
                        editTextLayout.setVisibility(View.GONE);
                    }
                    playPauseButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_pause));

                    isPlaying = true;
                }
                return;

            case R.id.actionBack:
                showLeaveDialog();
                return;

            // Stops the music and shows an interstitial. Only when the ad is dismissed does it
            // reload the next ad and run showSavingNotification, which leads to the permission
            // check and startExport.
            case R.id.actionSave:
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                    mediaPlayer.stop();
                }
                AdManager.showInterstitial(this, SetAdData.SHOW_INTER_SAVE_STORY_CLICK,
                        new AdManager.DismissCallback() {
                            @Override
                            public void onDismiss() {
                                AdManager.loadInterstitialAd(CreateVideoStoryActivity.this,
                                        SetAdData.INTERSTITIAL_ID_1,
                                        SetAdData.INTERSTITIAL_ID_2,
                                        SetAdData.INTERSTITIAL_ID_3, "");

                                showSavingNotification();
                            }
                        });
                return;

            case R.id.btnLeft:
                activeTextView.moveLeft();
                return;

            case R.id.btnRight:
                activeTextView.moveRight();
                return;

            case R.id.btnUp:
                activeTextView.moveUp();
                return;

            case R.id.btnDown:
                activeTextView.moveDown();
                return;

            case R.id.actionAddImage:
                openImagePicker(true, CROP_MAIN_IMAGE_CODE);
                return;

            // A tap on empty space closes editing, ends image move mode, forces a pause by setting
            // isPlaying first and hides the chooser.
            case R.id.container:
                if (editTextLayout.getVisibility() == View.VISIBLE || showFontEditLayout.getVisibility() == View.VISIBLE) {
                    hideTextEditing();
                }
                if (activeImageView != null && activeImageView.isMoveEnabled()) {
                    activeImageView.setMove(false);
                }
                isPlaying = true;
                playPauseButton.performClick();
                if (chooseLayout.getVisibility() == View.VISIBLE) {
                    chooseLayout.setVisibility(View.GONE);
                }

                return;

            case R.id.btnBoldFont:
                activeTextView.toggleBold();
                return;

            case R.id.btnItalicFont:
                activeTextView.toggleItalic();
                return;

            case R.id.btnUnderlineFont:
                activeTextView.toggleUnderline();
                return;

            // setAlignment takes 2 for left, 1 for centre and 3 for right.
            case R.id.btnLeftFont:
                activeTextView.setAlignment(2);
                return;

            case R.id.btnCenterFont:
                activeTextView.setAlignment(1);
                return;

            case R.id.btnRightFont:
                activeTextView.setAlignment(3);
                return;

            // Each panel button toggles its own panel through editMode.
            case R.id.relative_control:
                showControlPanel();
                return;

            case R.id.relative_select_color:
                showColorPanel();
                return;

            case R.id.relative_select_edit_text:
                showEditTextDialog();
                return;

            case R.id.relative_select_font:
                showFontPanel();
                return;

            case R.id.relative_select_text_size:
                showTextSizePanel();
                return;

            case R.id.relative_select_fontStyle:
                showFontStylePanel();
                return;

            case R.id.relative_text_bg:
                showBackgroundPanel();
                return;

            // Hides the collapsed handle and slides the full editing bar back in.
            case R.id.relativeShowFontEdit:
                showFontEditLayout.setVisibility(View.GONE);
                Animation slideIn = AnimationUtils.loadAnimation(this, R.anim.left_to_right);
                editTextLayout.setAnimation(slideIn);
                editTextLayout.setVisibility(View.VISIBLE);
                return;

            case R.id.imgTextBgMoreColor:
                showBgColorPicker();
                return;

            // Background images and custom text backgrounds both use the picker in single
            // selection mode and are told apart by request code.
            case R.id.imgAddBg:
                openImagePicker(false, IMAGE_PICK_CODE);
                return;

            case R.id.imgCustomBgForText:
                openImagePicker(false, BG_IMAGE_PICK_CODE);
                return;

            // Closes editing and pauses before showing the new text dialog.
            // StoryTextSubmitListener receives the field and the dialog for Done, and
            // CreateStoryDismissListener handles Cancel.
            case R.id.addText:

                hideTextEditing();
                if (isPlaying) playPauseButton.performClick();

                final Dialog dialog = new Dialog(instance, R.style.ThemeWithCorners);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_edit_text);
                dialog.setCancelable(true);
                EditText edtEdit = dialog.findViewById(R.id.edtEdit);
                Button btnCancelEdit = dialog.findViewById(R.id.actionCancel);

                Button btnDoneEdit = dialog.findViewById(R.id.actionDone);

                btnCancelEdit.setOnClickListener(new CreateStoryDismissListener(this, dialog));

                btnDoneEdit.setOnClickListener(new StoryTextSubmitListener(this, edtEdit, dialog));

                dialog.show();

                return;

            // Music and stickers come back through onActivityResult under MUSIC_CODE and
            // STICKER_CODE.
            case R.id.addMusic:
                hideTextEditing();
                intent = new Intent(instance, AddMusicActivity.class);
                startActivityForResult(intent, MUSIC_CODE);
                return;

            case R.id.addSticker:
                hideTextEditing();
                intent = new Intent(instance, AddStickerActivity.class);
                startActivityForResult(intent, STICKER_CODE);
                return;


            default:
        }
    }

    /**
     * Fills the dialog with the sticker's current text and puts the cursor at its end; tag is kept
     * as the dialog tag.
     */
    public void showEditText(TextStickerView textStickerView, String tag) {
        editTextDialog.show();
        EditText et = editTextDialog.editText;
        String text = textStickerView.getText();
        et.setText(text);
        et.requestFocus();
        et.setSelection(text.length());
        editTextDialog.tag = tag;
    }

    // Scales the bitmap to fit the given size while keeping its aspect ratio
    public static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
        // A failed decode gives null, which passes straight back to the caller.
        if (bitmap == null) {
            return null;
        }
        float width = wantedWidth;
        float height = wantedHeight;
        float bw = bitmap.getWidth();
        float bh = bitmap.getHeight();
        // Portrait images are sized by height, and all others, squares included, by width. For
        // example, 1500x3000 into 1080x2160 gives 1080x2160, and 4000x3000 gives 1080x810. The
        // last argument turns filtering off.
        if (bw < bh) {
            width = (height / bh) * bw;
        } else {
            height = (width / bw) * bh;
        }
        return Bitmap.createScaledBitmap(bitmap, (int) width, (int) height, false);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_create_video_story);
        // instance is set before anything else, because dialogs and listeners created from here
        // use it.
        instance = this;

        if (!Prefs.sharedPreferences.getBoolean("HINT", false)) {
            hintShowcase = new TapTargetSequence(this);
            // continueOnCancel lets the sequence move on when one target is dismissed. Each of the
            // three targets uses the theme colour, white text and the same font asset.
            hintShowcase.continueOnCancel(true);
            TapTarget saveTarget = TapTarget.forView(findViewById(R.id.actionSave), "Save Story", "Save the created story");
            saveTarget.outerCircleColor(R.color.theme_color);
            saveTarget.targetCircleColor(R.color.white);

            saveTarget.titleTextColor(R.color.white);

            saveTarget.descriptionTextColor(R.color.white);

            saveTarget.textTypeface(Typeface.createFromAsset(getAssets(), "fonts/themefont.otf"));

            TapTarget imageTapTarget = TapTarget.forView(findViewById(R.id.imgTapImage), "Edit image", "DoubleTap on particular image and sticker for edit");
            imageTapTarget.outerCircleColor(R.color.theme_color);

            imageTapTarget.targetCircleColor(R.color.white);

            imageTapTarget.titleTextColor(R.color.white);

            imageTapTarget.descriptionTextColor(R.color.white);

            imageTapTarget.textTypeface(Typeface.createFromAsset(getAssets(), "fonts/themefont.otf"));

            TapTarget textTapTarget = TapTarget.forView(findViewById(R.id.imgTapText), "Edit text", "DoubleTap on particular text for edit");
            textTapTarget.outerCircleColor(R.color.theme_color);

            textTapTarget.targetCircleColor(R.color.white);

            textTapTarget.titleTextColor(R.color.white);

            textTapTarget.descriptionTextColor(R.color.white);

            textTapTarget.textTypeface(Typeface.createFromAsset(getAssets(), "fonts/themefont.otf"));

            hintShowcase.targets(saveTarget, imageTapTarget, textTapTarget);
            // A tap in the outer circle does not count as cancelling a target.
            hintShowcase.considerOuterCircleCanceled(false);
            hintShowcase.listener(new HintPrefsListener(this));
        }

        //Getting screen dimension
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        //Getting Template ID and image count
        templateId = getIntent().getIntExtra("id", 0);
        imageCount = getIntent().getIntExtra("count_image_template", 0);
        //Get Template Ratio
        ratio = getIntent().getStringExtra("Ratio");

        //Creating story ProgressDialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.creating_video));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);

        backButton = findViewById(R.id.actionBack);

        saveButton = findViewById(R.id.actionSave);

        fontSizeText = findViewById(R.id.tvFontSize);
        fontSizeSeekBar = findViewById(R.id.seekBarFontSize);
        bgOpacitySeekBar = findViewById(R.id.seekBarTextBgOpacity);
        chooseLayout = findViewById(R.id.layoutChoose);
        fontStyleLayout = findViewById(R.id.layFontStyle);
        fontControlLayout = findViewById(R.id.linearFontControl);
        textBackgroundLayout = findViewById(R.id.layoutTextBackground);
        chooseRecycler = findViewById(R.id.rcvChoose);
        textBgRecycler = findViewById(R.id.rcViewTextBackground);
        ViewCompat.setNestedScrollingEnabled(chooseRecycler, false);

        containerLayout = findViewById(R.id.container);
        templateContainer = findViewById(R.id.relative);
        templateView = findViewById(R.id.templateView);
        addImageButton = findViewById(R.id.actionAddImage);
        editTextLayout = findViewById(R.id.layoutEditText);
        chooseColorButton = findViewById(R.id.actionChooseColor);
        adLayout = findViewById(R.id.linear_ad);
        mainImageView = findViewById(R.id.imageView);
        scrollView = findViewById(R.id.lay_scroll);
        bottomLayout = findViewById(R.id.bottom);
        RelativeLayout topLayout = findViewById(R.id.toolbar);
        addBgButton = findViewById(R.id.imgAddBg);
        selectColorLayout = findViewById(R.id.relative_select_color);
        selectEditTextLayout = findViewById(R.id.relative_select_edit_text);
        selectFontLayout = findViewById(R.id.relative_select_font);
        selectTextSizeLayout = findViewById(R.id.relative_select_text_size);
        selectFontStyleLayout = findViewById(R.id.relative_select_fontStyle);
        showFontEditLayout = findViewById(R.id.relativeShowFontEdit);
        controlLayout = findViewById(R.id.relative_control);
        textBgLayout = findViewById(R.id.relative_text_bg);
        alignLeftButton = findViewById(R.id.btnLeftFont);
        alignCenterButton = findViewById(R.id.btnCenterFont);
        alignRightButton = findViewById(R.id.btnRightFont);
        boldButton = findViewById(R.id.btnBoldFont);
        underlineButton = findViewById(R.id.btnUnderlineFont);
        italicButton = findViewById(R.id.btnItalicFont);
        moveLeftButton = findViewById(R.id.btnLeft);
        moveRightButton = findViewById(R.id.btnRight);
        moveUpButton = findViewById(R.id.btnUp);
        moveDownButton = findViewById(R.id.btnDown);
        textBgMoreColorButton = findViewById(R.id.imgTextBgMoreColor);
        customTextBgButton = findViewById(R.id.imgCustomBgForText);

        playPauseButton = findViewById(R.id.actionPlayPause);
        textBgColorPicker = findViewById(R.id.lineColorPickerTextBg);

        addTextButton = findViewById(R.id.addText);
        addStickerButton = findViewById(R.id.addSticker);
        addMusicButton = findViewById(R.id.addMusic);
        SpinKitView spinKitView = findViewById(R.id.spinKitProcessing);
        // This local shadows the bottomLayout field; scrollToShow measures the field, taken
        // from R.id.bottom.
        LinearLayout bottomLayout = findViewById(R.id.bottomLayout);


        //Change default Color of color button
        chooseColorButton.getDrawable().setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.MULTIPLY);

        //Layout params of the template container, resized once the container is laid out
        templateLayoutParams = (RelativeLayout.LayoutParams) templateContainer.getLayoutParams();

        // textEditListener, fontListener, colorListener and templateListener are field
        // initializers. They already hold their objects when onCreate runs, even though they are
        // declared later in the class.
        editTextDialog = new EditTextDialog(this, R.style.ThemeWithCorners);
        editTextDialog.callback = textEditListener;
        // Uses MainActivity's static font list.
        fontNames = MainActivity.fontNames;
        fontAdapter = new FontAdapter(this, fontNames, fontListener);

        colorValues = getResources().getIntArray(R.array.color_text);
        colorAdapter = new ColorAdapter(this, colorValues, colorListener);

        // Every button goes to the single onClick, and both seek bars go to onProgressChanged.
        playPauseButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        addImageButton.setOnClickListener(this);
        containerLayout.setOnClickListener(this);

        controlLayout.setOnClickListener(this);
        selectColorLayout.setOnClickListener(this);
        selectEditTextLayout.setOnClickListener(this);
        selectTextSizeLayout.setOnClickListener(this);
        selectFontLayout.setOnClickListener(this);
        selectFontStyleLayout.setOnClickListener(this);
        textBgLayout.setOnClickListener(this);
        showFontEditLayout.setOnClickListener(this);

        addBgButton.setOnClickListener(this);
        alignLeftButton.setOnClickListener(this);
        alignCenterButton.setOnClickListener(this);
        alignRightButton.setOnClickListener(this);
        boldButton.setOnClickListener(this);
        underlineButton.setOnClickListener(this);
        italicButton.setOnClickListener(this);
        textBgMoreColorButton.setOnClickListener(this);

        customTextBgButton.setOnClickListener(this);
        fontStyleLayout.setOnClickListener(this);
        fontControlLayout.setOnClickListener(this);
        textBackgroundLayout.setOnClickListener(this);


        moveLeftButton.setOnClickListener(this);
        moveRightButton.setOnClickListener(this);
        moveUpButton.setOnClickListener(this);
        moveDownButton.setOnClickListener(this);
        fontSizeSeekBar.setOnSeekBarChangeListener(this);
        bgOpacitySeekBar.setOnSeekBarChangeListener(this);

        scrollView.setOnTouchListener(new TouchConsumer());

        addTextButton.setOnClickListener(this);
        addStickerButton.setOnClickListener(this);
        addMusicButton.setOnClickListener(this);

        //Set Colors To LineColorPicker For Text Background
        int[] colors = new int[textColorHexes.length];
        // Parses the hex strings of textColorHexes into colour ints for the line picker, then
        // preselects the sixth entry.
        for (int index = 0; index < colors.length; index++) {
            colors[index] = Color.parseColor(textColorHexes[index]);
        }
        textBgColorPicker.setColors(colors);
        textBgColorPicker.setSelectedColor(colors[5]);

        // Text background picks from the colour line go to TextBgColorListener, and picks from the
        // preset list go to StoryActivityCallback; both are given this activity.
        textBgColorPicker.setOnColorChangedListener(new TextBgColorListener(this));

        StoryActivityCallback bgTextListener = new StoryActivityCallback(this);
        textBgRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayout.HORIZONTAL, false));
        TextBgAdapter textBgAdapter = new TextBgAdapter(this, DensityUtil.textBackgroundIds, bgTextListener);
        textBgRecycler.setAdapter(textBgAdapter);

        //Show Banner Ad On Ad Layout
        AdManager.loadBannerAd(this, adLayout, null,
                SetAdData.BANNER_ID_1,
                SetAdData.BANNER_ID_2,
                SetAdData.BANNER_ID_3,
                SetAdData.SHOW_BANNER_CREATE_STORY_ACTIVITY, AdSize.LARGE_BANNER);

        //Set Template on TemplateView
        containerLayout.post(new Runnable() {
            @Override
            public void run() {
                // The runnable is posted, so the container has been laid out and getWidth is
                // known. An empty ratio leaves the template unset; a non-empty one must be two
                // integers joined by a colon.
                if (!ratio.equals("")) {
                    String[] cropRatio = ratio.split(":");
                    int ratioX = Integer.parseInt(cropRatio[0]);
                    int ratioY = Integer.parseInt(cropRatio[1]);
                    if (ratio.equals("9:16")) {
                        // For 9:16 the height is DensityUtil.screenHeight less 130 dp and the width
                        // follows it, e.g. 1600 px gives 9 * 1600 / 16 = 900 px.
                        int y = DensityUtil.screenHeight - DensityUtil.dpToPx(CreateVideoStoryActivity.this, 130);
                        templateLayoutParams.width = (ratioX * y) / (ratioY);
                        templateLayoutParams.height = y;
                    } else {
                        // Other ratios fill the container width, and the division runs first; for
                        // example, 1080 at 4:5 gives 270 * 5 = 1350.
                        templateLayoutParams.width = containerLayout.getWidth();
                        templateLayoutParams.height = (templateLayoutParams.width / ratioX) * (ratioY);
                    }
                    templateLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    templateContainer.requestLayout();

                    // The template is loaded after the size rules are set, and then the listener
                    // is attached.
                    templateView.setTemplate(templateId);
                    templateView.setOnTemplateViewListener(templateListener);
                }
            }
        });

    }


    // Listeners
    public ColorAdapter.ColorSelectListener colorListener = new ColorAdapter.ColorSelectListener() {
        // The first row opens the colour wheel; the others colour the active text.
        @Override
        public void openColorPicker() {
            showTextColorPicker();
        }

        @Override
        public void applyColor(int color) {
            setTextColor(color);
        }
    };
    /**
     * Edit dialog results arrive through TextEditCallback.
     */
    public TextEditListener textEditListener = new TextEditCallback();
    public FontAdapter.FontAdapterListener fontListener = new FontListener();

    /**
     * Receives the edit text dialog's result: the new text goes to the active text sticker with
     * the style named by the dialog's tag.
     */
    public class TextEditCallback implements TextEditListener {
        public void onTextEdited(String text, String tag) {
            if (activeTextView != null) {
                activeTextView.applyStyle(text, tag);
            }
        }
    }

    /**
     * Lets the font list reach this activity's active text sticker.
     */
    public class FontListener implements FontAdapter.FontAdapterListener {
        public final CreateVideoStoryActivity activity = CreateVideoStoryActivity.this;
    }

    /**
     * TemplateView calls this listener for text selection, image taps and finished exports.
     */
    public TemplateEditCallback templateListener = new StoryActivityVideoListener();

    /**
     * The template view's listener; the image chooser listeners and the export tasks reach this
     * activity through activity.
     */
    public class StoryActivityVideoListener implements TemplateEditCallback {
        public final CreateVideoStoryActivity activity = CreateVideoStoryActivity.this;

        // Makes the selected text the one the panels edit: pauses the preview, records its crop
        // ratio and opens the text editing bar.
        public void onTextSelect(TextStickerView textStickerView) {
            isPlaying = true;
            playPauseButton.performClick();
            // Only the previously active text leaves move mode; reselecting the same text keeps it
            // movable.
            if (activeTextView != null && activeTextView != textStickerView) {
                activeTextView.setMove(false);
            }
            activeTextView = textStickerView;
            textStickerView.setMove(true);
            updateTextRatio(textStickerView);
            updateTextInfo();
            editTextLayout.setVisibility(View.VISIBLE);
        }

        /**
         * Computes the ratio first so a crop opened from this dialog uses it, then closes text
         * editing and pauses. It records the sticker as activeImageView before showing the camera
         * or gallery chooser.
         */
        @Override
        public void onImageClick(StickerImageView stickerImageView, int index, String s) {
            Log.e(TAG, "onImageClick: +++");
            updateImageRatio(stickerImageView);
            hideTextEditing();

            selectedImageIndex = index;
            isPlaying = true;
            playPauseButton.performClick();

            Log.e(TAG, "onClickMovingImage: +++");

            stickerImageView.setMove(false);
            activeImageView = stickerImageView;

            final Dialog dialog = new Dialog(instance, R.style.ThemeWithCorners);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.dialog_image_chooser);

            LinearLayout layoutCamera = dialog.findViewById(R.id.layoutCamera);
            LinearLayout layoutGallery = dialog.findViewById(R.id.layoutGallery);

            // Both click listeners get this listener, whose activity field leads back to the
            // activity, along with the dialog they dismiss.
            layoutGallery.setOnClickListener(new PermissionDialogListener(this, dialog));
            layoutCamera.setOnClickListener(new CameraClickListener(this, dialog));

            dialog.setOnCancelListener(new PermissionCancelListener(this));
            dialog.show();
            // The window size is set after show, at 80% of the screen width.
            dialog.getWindow().setLayout((int) (AppUtils.getScreenWidth(instance) * 0.8f), LinearLayout.LayoutParams.WRAP_CONTENT);


        }

        /**
         * Hides the download dialog and asks the media scanner to index the new file so it appears
         * in galleries. It then opens SavedStoryActivity with the path and finishes this editor.
         */
        @Override
        public void onVideoSaved(String videoPath) {
            AppUtils.getInstance().hideDownloadDialog();
            Intent intent;
            MediaScannerConnection.scanFile(instance,
                    new String[]{videoPath},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                        }
                    });
            intent = new Intent(CreateVideoStoryActivity.this, SavedStoryActivity.class);
            intent.putExtra("path_video", videoPath);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 29 colours, in the order the text background line picker shows them; onCreate reads this
     * field, which is set at construction.
     */
    public String[] textColorHexes = new String[]{
            "#ffffff", "#cccccc", "#999999", "#666666", "#333333", "#000000",
            "#ffee90", "#ffd700", "#daa520", "#b8860b",
            "#ccff66", "#adff2f", "#00fa9a", "#00ff7f", "#00ff00", "#32cd32", "#3cb371",
            "#99cccc", "#66cccc", "#339999", "#669999", "#006666", "#336666",
            "#ffcccc", "#ff9999", "#ff6666", "#ff3333", "#ff0033", "#cc0033"
    };

    /**
     * Does nothing without an active text; selectedText goes to the dialog as its tag.
     */
    public void showEditTextDialog() {
        if (activeTextView != null) {
            showEditText(activeTextView, selectedText);
        }
    }

    /**
     * Before Android M permissions are granted at install, so the save path continues directly.
     * When the permission is missing, both storage permissions are requested with code 1000 and
     * nothing else runs.
     */
    public void checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only the read permission is checked, and its grant alone counts as access.
            if (checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                startExport();
                return;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1000);
                return;
            }
        }
        startExport();
    }

    /**
     * Opens the text background panel and hides the shared list, the seek bar and the other
     * controls; a second tap closes it.
     */
    public void showBackgroundPanel() {
        if (editMode != TextOption.BACKGROUNDS) {
            editMode = TextOption.BACKGROUNDS;
            textBackgroundLayout.setVisibility(View.VISIBLE);
            chooseLayout.setVisibility(View.VISIBLE);
            chooseRecycler.setVisibility(View.GONE);
            fontSizeSeekBar.setVisibility(View.GONE);
            fontControlLayout.setVisibility(View.GONE);
            fontStyleLayout.setVisibility(View.GONE);
            refreshChooser();
            return;
        }
        restoreScrollLayout();
        editMode = TextOption.NONE;
        chooseLayout.setVisibility(View.GONE);
    }

    /**
     * Opens the move buttons panel; a second tap closes it.
     */
    public void showControlPanel() {
        if (editMode != TextOption.CONTROL) {
            editMode = TextOption.CONTROL;
            chooseLayout.setVisibility(View.VISIBLE);
            fontControlLayout.setVisibility(View.VISIBLE);
            fontStyleLayout.setVisibility(View.GONE);
            chooseRecycler.setVisibility(View.GONE);
            fontSizeSeekBar.setVisibility(View.GONE);
            textBackgroundLayout.setVisibility(View.GONE);

            refreshChooser();
            return;
        }
        restoreScrollLayout();
        editMode = TextOption.NONE;
        chooseLayout.setVisibility(View.GONE);
    }

    /**
     * Opens the colour presets as a horizontal list in the shared recycler; a second tap closes
     * it.
     */
    public void showColorPanel() {
        if (editMode != TextOption.COLOR) {
            editMode = TextOption.COLOR;
            chooseLayout.setVisibility(View.VISIBLE);
            chooseRecycler.setVisibility(View.VISIBLE);
            fontSizeSeekBar.setVisibility(View.GONE);
            fontStyleLayout.setVisibility(View.GONE);
            fontControlLayout.setVisibility(View.GONE);
            textBackgroundLayout.setVisibility(View.GONE);
            chooseRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayout.HORIZONTAL, false));
            chooseRecycler.setAdapter(colorAdapter);
            refreshChooser();
            return;
        }
        restoreScrollLayout();
        editMode = TextOption.NONE;
        chooseLayout.setVisibility(View.GONE);
    }

    /**
     * Opens the font size seek bar; a second tap closes it.
     */
    public void showTextSizePanel() {
        if (editMode != TextOption.SIZE) {
            editMode = TextOption.SIZE;
            chooseLayout.setVisibility(View.VISIBLE);
            fontSizeSeekBar.setVisibility(View.VISIBLE);
            chooseRecycler.setVisibility(View.GONE);
            fontStyleLayout.setVisibility(View.GONE);
            fontControlLayout.setVisibility(View.GONE);
            textBackgroundLayout.setVisibility(View.GONE);
            TextStickerView textStickerView = activeTextView;
            refreshChooser();
            // A text of size 24 puts the bar at 14. Without an active text the bar keeps its last
            // position.
            if (textStickerView != null) {
                // The seek bar starts at a text size of 10
                fontSizeSeekBar.setProgress((int) (textStickerView.getTextSize() - 10.0f));
                return;
            }
            return;
        }
        restoreScrollLayout();
        editMode = TextOption.NONE;
        chooseLayout.setVisibility(View.GONE);
    }

    /**
     * Opens fontStyleLayout; a second tap closes it.
     */
    public void showFontStylePanel() {
        if (editMode != TextOption.STYLE) {
            editMode = TextOption.STYLE;
            fontStyleLayout.setVisibility(View.VISIBLE);
            chooseLayout.setVisibility(View.VISIBLE);
            chooseRecycler.setVisibility(View.GONE);
            fontSizeSeekBar.setVisibility(View.GONE);
            fontControlLayout.setVisibility(View.GONE);
            textBackgroundLayout.setVisibility(View.GONE);
            refreshChooser();
            return;
        }
        restoreScrollLayout();
        editMode = TextOption.NONE;
        chooseLayout.setVisibility(View.GONE);
    }

    /**
     * Puts the scroll view back between the toolbar and the ad layout at full width and wrapping
     * height, replacing the params scrollToShow may have shrunk.
     */
    public final void restoreScrollLayout() {
        int[] calculateLocation = new int[2];
        scrollView.getLocationOnScreen(calculateLocation);
        RelativeLayout.LayoutParams scrollLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        scrollLayoutParams.addRule(RelativeLayout.ABOVE, R.id.linear_ad);
        scrollLayoutParams.addRule(RelativeLayout.BELOW, R.id.toolbar);
        scrollView.setLayoutParams(scrollLayoutParams);
        scrollView.postInvalidate();
        scrollView.requestLayout();
    }

    /**
     * Requests a new layout for the chooser and posts scrollToShow so it measures after that
     * layout; with no active text, scrollToShow does nothing.
     */
    public void refreshChooser() {
        chooseLayout.requestLayout();
        chooseLayout.postInvalidate();
        chooseLayout.post(new Runnable() {
            @Override
            public void run() {
                scrollToShow(activeTextView);
            }
        });
    }

    /**
     * Requires activeTextView. It shows the text size truncated to an int with the pt suffix, so
     * 24.6 shows as 24, and tints the colour button with the text colour.
     */
    public void updateTextInfo() {
        fontSizeText.setText(((int) activeTextView.getTextSize()) + getString(R.string.pt));
        chooseColorButton.getDrawable().setColorFilter(activeTextView.getTextColor(), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Static bridge that lets code outside the activity create the camera file and set
     * cameraImagePath.
     */
    public static File createImageFileFor(CreateVideoStoryActivity createVideoActivity) throws IOException {
        return createVideoActivity.createImageFile();
    }

    /**
     * Creates a new empty file in the public Pictures folder, named JPEG_ plus a timestamp, an
     * underscore, a random part and .jpg. Each call records its file: URI in cameraImagePath,
     * replacing the last one.
     */
    public final File createImageFile() throws IOException {
        File image = File.createTempFile("JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_", ".jpg", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        cameraImagePath = "file:" + image.getAbsolutePath();
        return image;
    }

    /**
     * Closes the text panels only when the edit layout is open, but always starts the export:
     * TemplateView.resetPlayback shows the saving dialog and captures the story from its first
     * frame.
     */
    public final void startExport() {
        if (editTextLayout.getVisibility() == View.VISIBLE) {
            editTextLayout.setVisibility(View.GONE);
            showFontEditLayout.setVisibility(View.GONE);
            chooseLayout.setVisibility(View.GONE);
            editMode = TextOption.NONE;
        }
        templateView.resetPlayback();
    }

    /**
     * Unlike startExport this always closes the panels; it also clears activeTextView after
     * ending its move mode.
     */
    public void hideTextEditing() {
        restoreScrollLayout();
        editTextLayout.setVisibility(View.GONE);
        showFontEditLayout.setVisibility(View.GONE);
        chooseLayout.setVisibility(View.GONE);
        editMode = TextOption.NONE;
        TextStickerView textStickerView = activeTextView;
        if (textStickerView != null) {
            textStickerView.setMove(false);
            activeTextView = null;
        }
    }

    /**
     * Leave confirmation: Save is hidden, and back cannot dismiss it. Discard stops the music,
     * clears both flags, deletes the story working folder, cancels TemplateView.fontTask and
     * finishes; Cancel only closes the dialog.
     */
    public void showLeaveDialog() {
        final Dialog leaveDialog = new Dialog(this, R.style.ThemeWithCorners);
        leaveDialog.setContentView(R.layout.leave_dialog);
        leaveDialog.setCancelable(false);
        Objects.requireNonNull(leaveDialog.getWindow()).getAttributes().windowAnimations = R.style.DialogAnimationTransition;

        Button cancelButton = leaveDialog.findViewById(R.id.btnCancel);
        Button discardButton = leaveDialog.findViewById(R.id.btnDiscard);
        Button saveButton = leaveDialog.findViewById(R.id.btnSave);
        saveButton.setVisibility(View.GONE);
        discardButton.setText("Discard");
        cancelButton.setText("Cancel");
        AppUtils.addPressAnimation(this, discardButton);
        AppUtils.addPressAnimation(this, cancelButton);
        discardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                leaveDialog.dismiss();
                isPlaying = false;
                isSaving = false;
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                    mediaPlayer.stop();
                }
                AppUtils.deleteRecursive(new File(StoragePaths.storyDir));
                TemplateView.fontTask.cancel(true);
                finish();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                leaveDialog.dismiss();
            }
        });
        leaveDialog.show();
        leaveDialog.getWindow().getAttributes();

    }

    /**
     * Rotates with filtering, and createBitmap places the result at the origin; 90 degrees turns
     * 3000x4000 into 4000x3000.
     */
    public final Bitmap rotateBitmap(Bitmap bitmap, float degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Reduces the converted width and height by their greatest common divisor; for example,
     * 1080x1440 has gcd 360 and gives 3:4.
     */
    public void updateImageRatio(StickerImageView stickerImageView) {
        imageWidth = AppUtils.convertDimension(stickerImageView.getWidth());
        imageHeight = AppUtils.convertDimension(stickerImageView.getHeight());
        int gcd = BigInteger.valueOf(imageWidth).gcd(BigInteger.valueOf(imageHeight)).intValue();
        imageRatioWidth = imageWidth / gcd;
        imageRatioHeight = imageHeight / gcd;
    }

    /**
     * The same reduction for the text sticker; for example, 600x200 gives 3:1.
     */
    public void updateTextRatio(TextStickerView customTextView) {

        textWidth = AppUtils.convertDimension(customTextView.getWidth());
        textHeight = AppUtils.convertDimension(customTextView.getHeight());
        int gcd = BigInteger.valueOf(textWidth).gcd(BigInteger.valueOf(textHeight)).intValue();
        textRatioWidth = textWidth / gcd;
        textRatioHeight = textHeight / gcd;
    }

    /**
     * Ignored without an active text; otherwise it colours the text and retints the colour button
     * to match.
     */
    public void setTextColor(int newColor) {
        TextStickerView textStickerView = activeTextView;
        if (textStickerView != null) {
            textStickerView.setTextColor(newColor);
            chooseColorButton.getDrawable().setColorFilter(newColor, PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * backgroundBitmap is set by the background pick branch before cropping.
     */
    @Override
    public void onMainImageUpdated() {
        mainImageView.setImageBitmap(DensityUtil.backgroundBitmap);
    }


    /**
     * Needs activeImageView, which onImageClick sets. Shows imageBitmap, then toggles playback.
     */
    @Override
    public void onActiveImageUpdated() {
        activeImageView.setImageBitmap(DensityUtil.imageBitmap);
        playPauseButton.performClick();
    }

    /**
     * The music pauses first in every case. Then, in order: a save in progress shows only a toast,
     * an open editing bar is closed, and otherwise the leave dialog opens.
     */
    @Override
    public void onBackPressed() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        if (isSaving) {
            Toast.makeText(instance, "Please wait, Downloading your story", Toast.LENGTH_SHORT).show();
        } else if (editTextLayout.getVisibility() == View.VISIBLE || showFontEditLayout.getVisibility() == View.VISIBLE) {
            hideTextEditing();
            Log.i(TAG, "onBackPressed: hideText");
        } else {
            showLeaveDialog();
            Log.i(TAG, "onBackPressed: Leave Dia");
        }
    }

    /**
     * Static values outlive the activity, so the text tag and the playing flag are reset here. The
     * font task is cancelled only while isSaving is true.
     */
    @Override
    public void onDestroy() {
        selectedText = "";
        isPlaying = false;
        if (isSaving) {
            isSaving = false;
            TemplateView.fontTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // With keepsPlaying set, the preview is left as it is.
        if (!keepsPlaying) {
            // Clicking play/pause while flagged as playing pauses the preview
            isPlaying = true;
            playPauseButton.performClick();
        }
    }

    /**
     * fromUser is not checked, so setProgress from showTextSizePanel also arrives here and
     * reapplies the same size. Font size is progress plus 10, so 14 gives 24 and the label 24
     * followed by the pt string. Opacity passes progress straight to setBgAlpha.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.seekBarFontSize:
                TextStickerView textStickerView = activeTextView;
                if (textStickerView != null) {
                    textStickerView.setTextSize(progress + 10);
                    fontSizeText.setText((progress + 10) + getString(R.string.pt));

                    return;
                }
                return;
            case R.id.seekBarTextBgOpacity:
                TextStickerView opacityTextView = activeTextView;
                if (opacityTextView != null) {
                    opacityTextView.setBgAlpha(progress);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * A refused storage request falls through and does nothing. For the camera code, a granted
     * permission opens the camera with a FileProvider output file, and a refusal asks for the
     * permission again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intent cameraIntent;
        // Storage granted in the prompt that Save opened: the save goes on.
        if (requestCode == 1000 && checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            startExport();
            return;
        }
        if (requestCode == CAMERA_PERMISSION_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission("android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
                    cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Continues only when an app can handle the capture intent.
                    if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                        File photoFile = null;
                        try {
                            photoFile = createImageFile();
                        } catch (IOException ignored) {
                        }
                        if (photoFile != null) {
                            cameraUri = null;
                            try {
                                // The URI given to the camera comes from a second createImageFile
                                // call. That call also moves cameraImagePath to the new file, so
                                // the result branch reads the file the camera wrote.
                                cameraUri = FileProvider.getUriForFile(getApplicationContext(), "com.zallevik.photo.video.storymaker.provider", createImageFile());
                            } catch (IOException e) {
                                e.printStackTrace();
                                return;
                            }
                            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                            cameraIntent.addFlags(Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
                            // The camera writes the full-size photo to cameraUri.
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                            startActivityForResult(cameraIntent, CAMERA_IMAGE_CODE);
                        }
                        return;
                    }
                    return;
                }
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA"}, CAMERA_PERMISSION_CODE);
            }
            return;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The font size sticker's bounds are refreshed once the drag ends.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.seekBarFontSize && activeTextView != null) {
            activeTextView.refreshBoundsQuietly();
        }
    }


    /**
     * textBgBitmap comes from the text background pick branch; ignored without an active text.
     */
    @Override
    public void applyCustomBackground() {
        TextStickerView textStickerView = activeTextView;
        if (textStickerView != null) {
            textStickerView.setBgDrawableCustom(DensityUtil.textBgBitmap);
        }
    }

    // Moves or shrinks the scroll view so the given view stays visible above the bottom bar
    public void scrollToShow(View view) {
        if (view != null) {
            int height = view.getHeight();
            int[] scrollLocation = new int[2];
            scrollView.getLocationOnScreen(scrollLocation);
            // All three positions are screen coordinates: the scroll view's top, the view's bottom
            // and the bottom bar's top.
            scrollTop = scrollLocation[1];
            scrollTopLimit = scrollTop - AppUtils.dpToPx(this, 50);
            int[] viewLocation = new int[2];
            view.getLocationOnScreen(viewLocation);
            float viewBottomY = ((float) viewLocation[1]) + ((float) height);
            int[] bottomLocation = new int[2];
            bottomLayout.getLocationOnScreen(bottomLocation);
            float bottomLayoutTop = bottomLocation[1];
            // The view's bottom is clamped to the visible bottom of the scroll view.
            if ((scrollTop + scrollView.getHeight()) < viewBottomY) {
                viewBottomY = scrollTop + scrollView.getHeight();
            }
            // Nothing moves unless the view reaches below the bottom bar's top.
            if (viewBottomY > bottomLayoutTop) {
                scrollOffset = (int) (viewBottomY - bottomLayoutTop);
                // A small overlap shifts the scroll view up by the overlap plus 50 dp. With top
                // 400, 50 dp as 150 px and overlap 100, the y becomes 150, since 100 is under the
                // limit of 250.
                if (scrollOffset < scrollTopLimit) {
                    scrollView.setY((scrollTop - AppUtils.dpToPx(this, 50)) - scrollOffset);
                } else {
                    // A larger overlap resets the params and shrinks the height by the overlap
                    // beyond the limit. That amount is added to the current scroll position as the
                    // target.
                    int scrollY = scrollView.getScrollY();
                    scrollView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                    scrollView.postInvalidate();
                    scrollView.requestLayout();
                    int offset = (int) ((viewBottomY - scrollTopLimit) - bottomLayoutTop);
                    int scrollHeight = scrollView.getHeight() - offset;
                    scrollOffset = scrollY + offset;
                    scrollView.getLayoutParams().height = scrollHeight;
                    scrollView.postInvalidate();
                    scrollView.requestLayout();
                }
            }
            // Posted so the scroll runs after the layout change; it scrolls to scrollOffset in
            // either case.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.smoothScrollTo(0, scrollOffset);
                }
            });
        }
    }
}
