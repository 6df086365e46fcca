/*
 * Shows a user's profile and, when it belongs to the signed-in user, lets them edit it. onCreate
 * passes the launch intent to the presenter and wires the views. The presenter then calls back
 * into the view methods (showUser, onProfileSaved, showAvatar, error methods), which fill the
 * fields and close the progress dialog. Education and career rows are rebuilt from the user model
 * whenever an EditUserInfoUpdateEvent arrives. Add and edit go through AddProfileInfoActivity with
 * request codes 1001 to 1004. Avatar changes go through the camera or gallery, then a square crop,
 * then the presenter. Leaving the screen compares the form with the stored profile and asks before
 * discarding changes.
 */
package com.lorrenia.quasato.profile.editprofile.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.theartofdev.edmodo.cropper.CropImage;
import com.lorrenia.common.view.LoadingDialog;
import com.lorrenia.common.view.dialog.ImagePickerDialog;
import com.lorrenia.framework.fragment.mvp.BasePresenter;
import com.lorrenia.framework.fragment.mvp.PresenterActivity;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.DensityUtils;
import com.lorrenia.framework.utils.FileUtils2;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.MapUtils;
import com.lorrenia.framework.utils.PhotoPickerUtil;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.framework.utils.cache.EventBus;
import com.lorrenia.framework.utils.keyboard.KeyboardHelper;
import com.lorrenia.glidesdk.ImageLoader;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.bean.AddProfileInfoBean;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.event.EditUserInfoUpdateEvent;
import com.lorrenia.quasato.general.album.AlbumExtra;
import com.lorrenia.quasato.general.bean.UserAlbum;
import com.lorrenia.quasato.general.dialog.AlertDialogs;
import com.lorrenia.quasato.general.placeholder.ProfileUpdateEvent;
import com.lorrenia.quasato.general.view.dialog.ChoiceDialogAdapter;
import com.lorrenia.quasato.general.view.dialog.STBaseDialogView;
import com.lorrenia.quasato.profile.contract.ProfileContract;
import com.lorrenia.quasato.profile.editprofile.component.EducationComponent;
import com.lorrenia.quasato.profile.editprofile.component.EducationItemComponent;
import com.lorrenia.quasato.profile.editprofile.model.GenderOptions;
import com.lorrenia.quasato.profile.editprofile.model.MaritalStatusOptions;
import com.lorrenia.quasato.profile.entity.MedalInfo;
import com.lorrenia.quasato.profile.presenter.EditProfilePresenter;
import com.lorrenia.quasato.user.UserManager2;
import com.lorrenia.quasato.user.model.UserModel;
import com.lorrenia.quasato.user.profile.CareerInfoModel;
import com.lorrenia.quasato.user.profile.EducationInfoModel;
import com.lorrenia.quasato.util.ActivityJumpUtil;
import com.lorrenia.quasato.util.BirthdayUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The screen is editable only when isSelfProfile is true. Otherwise it is read-only, and rows with
 * nothing to show are hidden. The activity also acts as the DatePicker listener, so picker changes
 * land in onDateChanged.
 */
public class EditProfileActivity extends PresenterActivity implements DatePicker.OnDateChangedListener, ProfileContract.View2 {

    private static final String TAG = "EditProfileActivity";

    /**
     * Static, so the path outlives this instance. It is written when the camera is launched and
     * read back when the result comes in under request code 2.
     */
    public static String capturedPhotoPath = "";
    /**
     * Created in onCreate and detached in onDestroy.
     */
    private KeyboardHelper.FullScreenKeyboardHandler keyboardHelper = null;

    /**
     * Set only in initInputWatchers, which runs from showUser; onDestroy unregisters it with this
     * reference.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener = null;
    /**
     * birthdayString uses the picker format "year.month.day" with an unpadded, 1-based month.
     * birthdayForApi is the compact "yyyyMMdd"-style form that parseBirthday derives from the
     * birthday text view.
     */
    private String birthdayString, birthdayForApi;

    /**
     * True when the presenter's user has the same userID as the current user. It is set in
     * initProfileView and decides editability, the add buttons and whether item taps open the
     * edit/delete menu.
     */
    private boolean isSelfProfile;

    @BindView(R.id.btn_replace_avatar)
    TextView mBtnReplaceAvatar;
    @BindView(R.id.iv_avatar)
    ImageView mIvAvatar;
    @BindView(R.id.et_username)
    EditText mEtUsername;
    @BindView(R.id.btn_done)
    TextView mBtnDone;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.education_recycleView)
    RecyclerView mEducationRecycleView;
    @BindView(R.id.education_layout)
    RelativeLayout mEducationLayout;
    @BindView(R.id.career_recycleView)
    RecyclerView mCareerRecycleView;
    @BindView(R.id.career_layout)
    RelativeLayout mCareerLayout;
    @BindView(R.id.vg_album)
    LinearLayout mVgAlbum;
    @BindView(R.id.tv_choose_album)
    TextView mBtnCHooseAlbum;
    @BindView(R.id.item_album)
    View mItemAlbum;
    @BindView(R.id.gender_view)
    AppCompatTextView mGenderTextView;
    @BindView(R.id.gender_layout)
    View mGenderLayout;
    @BindView(R.id.birthday_layout)
    View mBirthdayLayout;
    @BindView(R.id.birthday_view)
    TextView mBirthdayView;
    @BindView(R.id.marital_status_layout)
    View mMaritalStatusLayout;
    @BindView(R.id.marital_status)
    AppCompatTextView mMaritalStatus;
    @BindView(R.id.et_desc)
    EditText mEtDesc;
    @BindView(R.id.hometown)
    EditText mHometown;
    @BindView(R.id.desc_text_count)
    AppCompatTextView mDescTextCount;
    @BindView(R.id.hometown_text_count)
    AppCompatTextView mHometownTextCount;
    @BindView(R.id.scrollview)
    ScrollView mScrollView;
    @BindView(R.id.btn_add_education)
    AppCompatTextView mAddEducation;
    @BindView(R.id.education)
    AppCompatTextView mEducation;
    @BindView(R.id.btn_add_career)
    AppCompatTextView mAddCareer;
    @BindView(R.id.career)
    AppCompatTextView mCareer;
    @BindView(R.id.bottom_add_education)
    FrameLayout mBottomAddEducation;
    @BindView(R.id.bottom_add_career)
    FrameLayout mBottomAddCareer;
    @BindView(R.id.hometown_layout)
    FrameLayout mHometownLayout;

    // 记录用户当前选择的工作、教育信息
    private CareerInfoModel selectedCareer;
    private EducationInfoModel selectedEducation;

    /**
     * Both lists use EducationComponent as their adapter. Each is replaced with a new instance
     * every time showEducation or showCareer runs.
     */
    private EducationComponent educationAdapter;
    private EducationComponent careerAdapter;

    /**
     * Shown before every presenter request. It is hidden by the matching success or error
     * callback, or by the EditUserInfoUpdateEvent handler.
     */
    private LoadingDialog progressDialog;

    /**
     * Set each time the birthday sheet opens. showPrivacyError flips it back, so that callback
     * assumes the sheet was opened at least once.
     */
    CheckBox birthdayVisibleCheckBox;

    /**
     * The user travels as an Intent extra under "key_user"; UserModel must be Parcelable or
     * Serializable for putExtra to accept it.
     */
    public static void start(Context context, UserModel userBean) {
        Intent intent = new Intent(context, EditProfileActivity.class);
        intent.putExtra("key_user", userBean);
        context.startActivity(intent);
    }

    /**
     * Reused while non-null. It is set back to null on item click and on dismiss, so the next tap
     * builds a fresh one.
     */
    public AlertDialog choiceDialog;

    /**
     * Rebuilt on each tap of a list row and cleared on dismiss; onItemAction dismisses it after
     * handling the choice.
     */
    public AlertDialog itemActionDialog;

    /**
     * The framework asks for the presenter here; newPresenter supplies the concrete
     * EditProfilePresenter.
     */
    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan is the default. initProfileView switches to resize for the owner's editable form.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_edit_profile_new);
        // The handler is created before the views are bound and kept for onDestroy to detach.
        keyboardHelper = KeyboardHelper.Companion.createFullScreenHandler(this);
        // Views must be bound before handleIntent and subscribeUserUpdates, because
        // initProfileView reads getUser() and touches the bound views straight away.
        ButterKnife.bind(this);
        ((ProfileContract.Presenter) presenter()).handleIntent(getIntent());
        // Registers for updates before loadUser, so the layout is configured and the bus is
        // listening before the presenter delivers data through showUser.
        subscribeUserUpdates();

        ((ProfileContract.Presenter) presenter()).loadUser();

    }

    /**
     * Each time the activity becomes visible the album strip is rebuilt, so photos changed in the
     * album screen show up on return.
     */
    @Override
    public void onStart() {
        super.onStart();
        scheduleAlbumRefresh();
    }

    /**
     * Hides the soft keyboard before the activity leaves the foreground.
     */
    @Override
    protected void onPause() {
        KeyboardHelper.Companion.hideKeyboard(this);
        super.onPause();
    }

    /**
     * Undoes the keyboard hooks added in onCreate and initInputWatchers before the activity is
     * torn down.
     */
    @Override
    protected void onDestroy() {
        keyboardHelper.detach();
        KeyboardHelper.Companion.removeKeyboardListener(this, keyboardListener);
        super.onDestroy();
    }

    /**
     * Public factory used by createPresenter; the rest of the class reaches the presenter only
     * through the ProfileContract.Presenter interface.
     */
    public ProfileContract.Presenter newPresenter() {
        return new EditProfilePresenter();
    }

    /**
     * Also builds the progress dialog and runs initProfileView. The dialog must exist before any
     * callback can hide it.
     */
    private void subscribeUserUpdates() {
        progressDialog = new LoadingDialog(this);
        initProfileView();
        // The subscription is registered with addDisposable. It rebuilds both lists on the main
        // thread from the current user's model for the owner, or from the presenter's user
        // otherwise.
        addDisposable(EventBus.getInstance().observe(EditUserInfoUpdateEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(editUserInfoUpdateEvent -> {
                    progressDialog.hide();
                    if (isSelfProfile) {
                        showEducation(UserManager2.INSTANCE.getCurrentUser());
                        showCareer(UserManager2.INSTANCE.getCurrentUser());
                    } else {
                        showEducation(((ProfileContract.Presenter) presenter()).getUser());
                        showCareer(((ProfileContract.Presenter) presenter()).getUser());
                    }

                }));
    }

    /**
     * Does nothing if the presenter has no user yet. Otherwise it splits into the owner branch,
     * which makes rows clickable and fields editable and attaches every listener, and the visitor
     * branch, which locks fields and hides empty rows.
     */
    private void initProfileView() {
        if (((ProfileContract.Presenter) presenter()).getUser() != null) {
            // Compares with equals on the presenter user's userID, so that id must be non-null
            // here.
            isSelfProfile = ((ProfileContract.Presenter) presenter()).getUser().userID.equals(UserManager2.INSTANCE.getCurrentUserId());

            // A tap on the scroll area outside the fields closes the keyboard.
            mScrollView.setOnClickListener(v -> KeyboardHelper.Companion.hideKeyboard(EditProfileActivity.this));

            setSupportActionBar(mToolbar);
            // The navigation arrow goes through the overridden finish(), so the unsaved-changes
            // check runs for it as well.
            mToolbar.setNavigationOnClickListener(v -> EditProfileActivity.this.finish());
            if (isSelfProfile) {
                showEducation(UserManager2.INSTANCE.getCurrentUser());
                showCareer(UserManager2.INSTANCE.getCurrentUser());

                // Resize rather than pan, so the scroll view shrinks above the keyboard while the
                // owner types.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                mGenderLayout.setClickable(true);
                mBirthdayLayout.setClickable(true);
                mMaritalStatusLayout.setClickable(true);
                mBtnReplaceAvatar.setVisibility(View.VISIBLE);
                mBtnDone.setVisibility(View.VISIBLE);
                enableEditing(mEtUsername);
                enableEditing(mEtDesc);
                enableEditing(mHometown);

                mToolbar.setTitle(R.string.user_title_activity_edit_profile);

                // One empty bean is shared by all four add launchers; it carries no id, which
                // marks the launch as an add rather than an edit.
                AddProfileInfoBean addProfileInfoBean = new AddProfileInfoBean();

                // Request code 1003 means "education added" and 1004 "career added";
                // onActivityResult maps each back to a user refresh.
                mAddEducation.setOnClickListener(v -> {
                    AddProfileInfoActivity.Companion.start(EditProfileActivity.this, getString(R.string.user_text_education), AddProfileInfoActivity.TYPE_ADD_EDUCATION, addProfileInfoBean, 1003);
                });
                mBottomAddEducation.setOnClickListener(v -> {
                    AddProfileInfoActivity.Companion.start(EditProfileActivity.this, getString(R.string.user_text_education), AddProfileInfoActivity.TYPE_ADD_EDUCATION, addProfileInfoBean, 1003);
                });

                mAddCareer.setOnClickListener(v -> {
                    AddProfileInfoActivity.Companion.start(EditProfileActivity.this, getString(R.string.user_text_career), AddProfileInfoActivity.TYPE_ADD_CAREER, addProfileInfoBean, 1004);
                });
                mBottomAddCareer.setOnClickListener(v -> {
                    AddProfileInfoActivity.Companion.start(EditProfileActivity.this, getString(R.string.user_text_career), AddProfileInfoActivity.TYPE_ADD_CAREER, addProfileInfoBean, 1004);
                });

                // The item text itself is written into the view. submitProfile later turns the
                // shown text back into a number through GenderOptions, so the labels must match
                // what that helper expects.
                mGenderLayout.setOnClickListener(v -> {
                    String[] genderArray = {ResourceUtils.getString(R.string.profile_gender_male),
                            ResourceUtils.getString(R.string.profile_gender_female),
                            ResourceUtils.getString(R.string.profile_gender_secret)};
                    showChoiceDialog(genderArray, mGenderTextView);
                });
                mBirthdayLayout.setOnClickListener(v -> showBirthdayPicker());
                // Same pattern as gender: the chosen label is shown as text and converted back
                // through MaritalStatusOptions.getMaritalStatusType at save time.
                mMaritalStatusLayout.setOnClickListener(v -> {

                    String[] maritalStatusArray = {ResourceUtils.getString(R.string.profile_marital_status_single),
                            ResourceUtils.getString(R.string.profile_marital_status_seeking_contacts),
                            ResourceUtils.getString(R.string.profile_marital_status_in_relationship),
                            ResourceUtils.getString(R.string.profile_marital_status_dngaged),
                            ResourceUtils.getString(R.string.profile_marital_status_married),
                            ResourceUtils.getString(R.string.profile_marital_status_divorced),
                            ResourceUtils.getString(R.string.profile_marital_status_widowed),
                            ResourceUtils.getString(R.string.profile_marital_status_secret)};
                    showChoiceDialog(maritalStatusArray, mMaritalStatus);

                });
                mBtnReplaceAvatar.setOnClickListener(v -> pickAvatar());
                mIvAvatar.setOnClickListener(v -> pickAvatar());
                mBtnDone.setOnClickListener(v -> onDoneClicked());

                // Opens the album for the presenter user's id with a default AlbumExtra; onStart
                // redraws the strip on return.
                mItemAlbum.setOnClickListener(v -> {
                    AlbumExtra albumExtra = AlbumExtra.create();
                    ActivityJumpUtil.openAlbumForUser(this, ((ProfileContract.Presenter) presenter()).getUser().userID, albumExtra);
                });

                // 用户名中去掉回车
                mEtUsername.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
                    // Returning null keeps the typed text; otherwise every newline is removed, so
                    // pasting "ab\ncd" inserts "abcd".
                    return !source.toString().contains("\n") ? null : source.toString().replaceAll("\\n", "");
                }});

            } else {
                showEducation(((ProfileContract.Presenter) presenter()).getUser());
                showCareer(((ProfileContract.Presenter) presenter()).getUser());

                // 他人的资料界面不可编辑
                mGenderLayout.setClickable(false);
                mBirthdayLayout.setClickable(false);
                // The birthday row is hidden when there is no birthday or the user has marked
                // their age invisible.
                if (StringUtils.isEmpty(((ProfileContract.Presenter) presenter()).getUser().birthday) || ((ProfileContract.Presenter) presenter()).getUser().isAgeInVisible)
                    mBirthdayLayout.setVisibility(View.GONE);
                else
                    mBirthdayLayout.setVisibility(View.VISIBLE);
                mMaritalStatusLayout.setClickable(false);
                mBtnReplaceAvatar.setVisibility(View.GONE);
                mBtnDone.setVisibility(View.GONE);
                disableEditing(mEtUsername);
                disableEditing(mEtDesc);
                disableEditing(mHometown);

                // Gender values 0 and 3 hide the row for visitors; any other value shows it.
                if (((ProfileContract.Presenter) presenter()).getUser().gender == 0 || ((ProfileContract.Presenter) presenter()).getUser().gender == 3)
                    mGenderLayout.setVisibility(View.GONE);
                else
                    mGenderLayout.setVisibility(View.VISIBLE);

                // Marital status values 0 and 8 hide the row for visitors.
                if (((ProfileContract.Presenter) presenter()).getUser().maritalStatus == 0 || ((ProfileContract.Presenter) presenter()).getUser().maritalStatus == 8)
                    mMaritalStatusLayout.setVisibility(View.GONE);
                else
                    mMaritalStatusLayout.setVisibility(View.VISIBLE);

                if (StringUtils.isEmpty(((ProfileContract.Presenter) presenter()).getUser().hometown))
                    mHometownLayout.setVisibility(View.GONE);
                else
                    mHometownLayout.setVisibility(View.VISIBLE);

                // MapUtils.isEmpty is applied to the education and career lists here, as it is
                // elsewhere in this class.
                if (MapUtils.isEmpty(((ProfileContract.Presenter) presenter()).getUser().education))
                    mEducationLayout.setVisibility(View.GONE);
                else
                    mEducationLayout.setVisibility(View.VISIBLE);

                if (MapUtils.isEmpty(((ProfileContract.Presenter) presenter()).getUser().career))
                    mCareerLayout.setVisibility(View.GONE);
                else
                    mCareerLayout.setVisibility(View.VISIBLE);

                mToolbar.setTitle(R.string.user_title_activity_profile_info);
            }
        }
    }

    /**
     * Runs from showUser after the fields are filled, so the watchers do not react to the initial
     * setText calls. It attaches a keyboard listener and, for hometown and description, a newline
     * filter, a length cap, a counter watcher and a focus listener.
     */
    private void initInputWatchers() {

        // The return value is kept so onDestroy can remove the listener.
        keyboardListener = KeyboardHelper.Companion.addKeyboardListener(this, new KeyboardHelper.KeyboardHeightListener() {
            @Override
            public void onKeyboardShown(int height) {

            }

            // When the keyboard closes, both counters are hidden and the bottom padding reserved
            // for them is removed.
            @Override
            public void onKeyboardHidden(int height) {
                mHometownTextCount.setVisibility(View.GONE);
                mDescTextCount.setVisibility(View.GONE);
                mHometown.setPadding(0, 0, 0, 0);
                mEtDesc.setPadding(0, 0, 0, 0);
            }
        });

        // First filter: a single newline typed right after an existing newline becomes "". Pasted
        // text has runs of newlines collapsed, so "a\n\n\nb" is inserted as "a\nb". The second
        // filter caps the field at 50 characters.
        mHometown.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            //去多出的回车
            if (dstart > 0 && source.equals("\n") && dest.subSequence(dstart - 1, dstart).toString().equals("\n")) {
                return "";
            } else if (source.toString().contains("\n\n"))
                return source.toString().replaceAll("\\n+", "\n");
            else
                return null;
        }, new InputFilter.LengthFilter(50)});
        // The counter is kept in sync on every edit; empty or whitespace-only text hides it and
        // removes its padding.
        mHometown.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Called before each change, keeping the keyboard up while the hometown text is
                // edited.
                KeyboardHelper.Companion.showKeyboard(mHometown);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (StringUtils.isEmpty(mHometown.getText().toString().trim())) {
                    mHometownTextCount.setVisibility(View.GONE);
                    mHometown.setPadding(0, 0, 0, 0);
                } else {
                    updateHometownCount();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Gaining focus shows the counter; losing focus hides it and its padding, the same as when
        // the keyboard closes.
        mHometown.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus)
                updateHometownCount();
            else {
                mHometownTextCount.setVisibility(View.GONE);
                mHometown.setPadding(0, 0, 0, 0);
            }
        });

        // Same newline rules as the hometown field, but the description is capped at 120
        // characters.
        mEtDesc.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            //去多出的回车
            if (dstart > 0 && source.equals("\n") && dest.subSequence(dstart - 1, dstart).toString().equals("\n")) {
                return "";
            } else if (source.toString().contains("\n\n"))
                return source.toString().replaceAll("\\n+", "\n");
            else
                return null;
        }, new InputFilter.LengthFilter(120)});
        // Same counter handling as hometown, but this watcher does not reopen the keyboard before
        // each change.
        mEtDesc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (StringUtils.isEmpty(mEtDesc.getText().toString().trim())) {
                    mDescTextCount.setVisibility(View.GONE);
                    mEtDesc.setPadding(0, 0, 0, 0);
                } else {
                    updateDescCount();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Focus rules match the hometown field: show the counter on focus, hide it and its padding
        // on blur.
        mEtDesc.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus)
                updateDescCount();
            else {
                mDescTextCount.setVisibility(View.GONE);
                mEtDesc.setPadding(0, 0, 0, 0);
            }
        });


    }

    /**
     * The counter reads "length/50" on the trimmed text, so "  abc " shows "3/50". It takes the
     * highlight color only when the trimmed length is exactly 50.
     */
    private void updateHometownCount() {
        mHometownTextCount.setText(mHometown.getText().toString().trim().length() + "/50");
        mHometownTextCount.setVisibility(View.VISIBLE);
        // The 20dp bottom padding makes room for the counter text under the input.
        mHometown.setPadding(0, 0, 0, ResourceUtils.dpToPxInt(20));
        KeyboardHelper.Companion.showKeyboard(mHometown);

        // The LengthFilter counts untrimmed characters, so a full field with leading or trailing
        // spaces shows under 50 and keeps the normal color.
        if (mHometown.getText().toString().trim().length() == 50)
            mHometownTextCount.setTextColor(getResources().getColor(R.color.primary_classify_selected_color));
        else
            mHometownTextCount.setTextColor(getResources().getColor(R.color.text_title_color_secondary));
    }

    /**
     * Same as the hometown counter with a 120 limit: for example, 120 trimmed characters show
     * "120/120" in the highlight color.
     */
    private void updateDescCount() {
        mDescTextCount.setText(mEtDesc.getText().toString().trim().length() + "/120");
        mDescTextCount.setVisibility(View.VISIBLE);
        mEtDesc.setPadding(0, 0, 0, ResourceUtils.dpToPxInt(20));
        KeyboardHelper.Companion.showKeyboard(mEtDesc);

        if (mEtDesc.getText().toString().trim().length() == 120)
            mDescTextCount.setTextColor(getResources().getColor(R.color.primary_classify_selected_color));
        else
            mDescTextCount.setTextColor(getResources().getColor(R.color.text_title_color_secondary));
    }

    /**
     * Does nothing for a null user. It turns each non-null education entry into a MedalInfo row
     * (school, blank, "start--end"), sets the empty-state text and add button, installs a new
     * adapter and hooks item taps for the owner.
     */
    private void showEducation(UserModel user) {
        if (user != null) {
            educationAdapter = new EducationComponent();
            List<Object> copyList = new ArrayList<>();
            if (user.education != null && !MapUtils.isEmpty(user.education)) {
                for (int i = 0; i < user.education.size(); i++) {
                    // Null entries are skipped, so adapter positions count only non-null items;
                    // getShownItem relies on the same counting when mapping a tap back to the
                    // model.
                    if (user.education.get(i) != null) {
                        String school = "";
                        if (user.education.get(i).school != null) {
                            school = user.education.get(i).school;
                        }
                        String startTime;
                        String endTime;

                        // Both dates go through StringUtils.formatBirthday. An end date that
                        // formats to "" is shown as the "till now" text, giving for example
                        // "start--till now".
                        startTime = StringUtils.formatBirthday(user.education.get(i).startTime);

                        endTime = StringUtils.formatBirthday(user.education.get(i).endTime);
                        if ("".equals(endTime))
                            endTime = getString(R.string.user_text_till_now);

                        String options = startTime + "--" + endTime;
                        copyList.add(new MedalInfo(school, "", options));
                    }
                }
            }

            // With no rows the "none" text shows. The header add button is hidden in both cases,
            // so the bottom add row is the only add entry shown here.
            if (MapUtils.isEmpty(copyList)) {
                mEducation.setVisibility(View.VISIBLE);
                mAddEducation.setVisibility(View.GONE);
            } else {
                mEducation.setVisibility(View.GONE);
                mAddEducation.setVisibility(View.GONE);
            }

            // Adding is offered only to the owner and only while fewer than 10 rows exist; at 10
            // rows the bottom add row is hidden.
            if (copyList.size() < 10 && isSelfProfile) {
                mBottomAddEducation.setVisibility(View.VISIBLE);
            } else {
                mBottomAddEducation.setVisibility(View.GONE);
            }
            // Models are set before the adapter is attached. Nested scrolling is turned off so the
            // list scrolls with the outer ScrollView.
            educationAdapter.updateModels(copyList);
            mEducationRecycleView.setLayoutManager(new LinearLayoutManager(this));
            mEducationRecycleView.setNestedScrollingEnabled(false);
            mEducationRecycleView.setAdapter(educationAdapter);

            // Taps open the Edit/Delete menu only for the owner; visitors' taps do nothing.
            educationAdapter.setListener(educationViewHolder -> {
                if (isSelfProfile) {
                    String[] array = {ResourceUtils.getString(R.string.album_edit),
                            ResourceUtils.getString(R.string.album_delete)};
                    showItemActionDialog(array, AddProfileInfoActivity.TYPE_EDIT_EDUCATION, getString(R.string.user_text_education), educationViewHolder);
                }
            });
        }
    }

    /**
     * Mirrors showEducation for career entries. A row here is MedalInfo(position, company,
     * duration), with missing company or position shown as blank.
     */
    private void showCareer(UserModel user) {
        if (user != null) {
            careerAdapter = new EducationComponent();
            List<Object> copyList = new ArrayList<>();

            if (user.career != null && !MapUtils.isEmpty(user.career)) {
                for (int i = 0; i < user.career.size(); i++) {
                    if (user.career.get(i) != null) {
                        String careerCompany = "";
                        String positionName = "";
                        String duration;
                        if (user.career.get(i).careerCompany != null) {
                            careerCompany = user.career.get(i).careerCompany;
                        }
                        if (user.career.get(i).careerPosition != null) {
                            positionName = user.career.get(i).careerPosition;
                        }
                        String startTime, endTime;

                        startTime = StringUtils.formatBirthday(user.career.get(i).startTime);

                        endTime = StringUtils.formatBirthday(user.career.get(i).endTime);
                        if ("".equals(endTime))
                            endTime = getString(R.string.user_text_till_now);


                        duration = startTime + "--" + endTime;
                        // The title slot carries the position and the second slot the company, the
                        // reverse of how education fills the first slot with the school.
                        copyList.add(new MedalInfo(positionName, careerCompany, duration));
                    }
                }
            }

            // Same empty-state and add-button rules as education, with the same limit of 10 rows.
            if (MapUtils.isEmpty(copyList)) {
                mCareer.setVisibility(View.VISIBLE);
                mAddCareer.setVisibility(View.GONE);
            } else {
                mCareer.setVisibility(View.GONE);
                mAddCareer.setVisibility(View.GONE);
            }

            // Visitors never see the bottom add row, whatever the count.
            if (copyList.size() < 10 && isSelfProfile) {
                mBottomAddCareer.setVisibility(View.VISIBLE);
            } else {
                mBottomAddCareer.setVisibility(View.GONE);
            }

            careerAdapter.updateModels(copyList);
            mCareerRecycleView.setLayoutManager(new LinearLayoutManager(this));
            mCareerRecycleView.setNestedScrollingEnabled(false);
            mCareerRecycleView.setAdapter(careerAdapter);

            careerAdapter.setListener(educationViewHolder -> {
                if (isSelfProfile) {
                    String[] array = {ResourceUtils.getString(R.string.album_edit),
                            ResourceUtils.getString(R.string.album_delete)};
                    showItemActionDialog(array, AddProfileInfoActivity.TYPE_EDIT_CAREER, getString(R.string.user_text_career), educationViewHolder);

                }
            });
        }
    }

    /**
     * Turns off both focus modes and hides the cursor, so the field shows its text but cannot be
     * typed into.
     */
    private static void disableEditing(EditText editText) {
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        editText.setCursorVisible(false);
    }

    /**
     * Restores focus in both modes and the cursor, making the field editable again.
     */
    private static void enableEditing(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.setCursorVisible(true);
    }

    /**
     * Opens a bottom sheet with a date picker, a confirm button and an age-visibility checkbox.
     * Choosing a date only updates birthdayString. Confirm copies it into the birthday row, and
     * the checkbox sends its own request at once.
     */
    private void showBirthdayPicker() {
        Calendar cal = Calendar.getInstance();  //使用日历类
        int currentYear = cal.get(Calendar.YEAR);  //得到年
        int currentMonth = cal.get(Calendar.MONTH) + 1;  //得到月，因为从0开始的，所以要加1
        int currentDay = cal.get(Calendar.DAY_OF_MONTH); //得到天
        // A new sheet is built on every open; the picker, confirm view and checkbox fields are
        // overwritten with that sheet's views.
        BottomSheetDialog mBirthdayDialog = new BottomSheetDialog(this);
        mBirthdayDialog.setContentView(R.layout.dialog_birthday_time_choose);
        mBirthdayDialog.show();
        birthdayPicker = (DatePicker) mBirthdayDialog.findViewById(R.id.date_picker);
        birthdayConfirmView = (TextView) mBirthdayDialog.findViewById(R.id.tv_birthday);
        birthdayVisibleCheckBox = (CheckBox) mBirthdayDialog.findViewById(R.id.cb_edit_profile_birthday_visiable);
        // Confirm dismisses the sheet and writes "birthdayString ageText" into the row. That text
        // is what parseBirthday later splits on the first space.
        birthdayConfirmView.setOnClickListener(view -> {
            if (mBirthdayDialog != null) {
                mBirthdayDialog.dismiss();
            }
            if (!StringUtils.isEmpty(birthdayString)) {
                mBirthdayView.setText(String.format("%s %s", birthdayString, BirthdayUtils.getBirthdayText(birthdayString, EditProfileActivity.this)));
            }
        });

        // Starts from the presenter user's isAgeInVisible flag. A click sends the new state right
        // away; showPrivacyError undoes the toggle if the request fails.
        birthdayVisibleCheckBox.setChecked(((ProfileContract.Presenter) presenter()).getUser().isAgeInVisible);
        birthdayVisibleCheckBox.setOnClickListener(view -> {
            progressDialog.show();
            ((ProfileContract.Presenter) presenter()).setProfileInvisible(birthdayVisibleCheckBox.isChecked());
        });
        try {
            KeyboardHelper.Companion.hideKeyboard(this);
            // The default is reset on every open to 13 years before today. Confirming without
            // moving the picker therefore writes that default.
            birthdayString = (currentYear - 13) + "." + currentMonth + "." + currentDay;
            // Future dates cannot be picked. The initial date passed to init is also today minus
            // 13 years, with the month converted back to 0-based.
            birthdayPicker.setMaxDate(System.currentTimeMillis());
            // DatePicker 的月份从0开始
            birthdayPicker.init(currentYear - 13, currentMonth - 1, currentDay, this);
            birthdayPicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);//设置无法编辑
            birthdayPicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);//设置无法编辑
        } catch (Exception e) {
            LogUtils2.error(TAG, "currentYear:" + currentYear + "   currentMonth:"
                    + currentMonth + "     currentDay:" + currentDay + "\r\n" + " Exception:"
                    + e.getMessage());
        }
    }

    DatePicker birthdayPicker;
    TextView birthdayConfirmView;

    /**
     * Shows the single-choice list for gender or marital status. A pick writes the chosen string
     * into textView and dismisses the dialog. An existing choiceDialog is shown again rather than
     * recreated.
     */
    private void showChoiceDialog(final String[] itemsArray, final TextView textView) {
        KeyboardHelper.Companion.hideKeyboard(this);
        final STBaseDialogView view = new STBaseDialogView.Builder(this)
                .titleEnable(false)
                .listAdapter(new ChoiceDialogAdapter(itemsArray, this))
                .onItemClickListener((parent, itemView, position, id) -> {
                    // Only the view text changes here; nothing is sent until submitProfile or
                    // submitProfileDirect reads it back.
                    textView.setText(itemsArray[position]);
                    LogUtils2.debug("EditProfileActivity", "mChoiceDialog.dismiss()");

                    if (EditProfileActivity.this.choiceDialog != null) {
                        EditProfileActivity.this.choiceDialog.dismiss();
                        EditProfileActivity.this.choiceDialog = null;
                        LogUtils2.debug("EditProfileActivity", "mChoiceDialog.dismiss() mChoiceDialog != null");
                    }
                })
                .build();
        // A new dialog is made only when none is held. The dismiss listener below clears the
        // field, so a later call builds a fresh one.
        if (this.choiceDialog == null) {
            this.choiceDialog = AlertDialogs.showViewDialogWithCancel(this, view, true, null);
        }
        // It is shown only if not already on screen, which stops a double tap from stacking two
        // copies.
        if (this.choiceDialog != null && !this.choiceDialog.isShowing()) {
            choiceDialog.setOnDismissListener(dialog -> EditProfileActivity.this.choiceDialog = null);
            this.choiceDialog.show();
        }
    }

    /**
     * Shows the Edit/Delete menu for one list row. The row's adapter position is read at click
     * time and passed with the item type and title to onItemAction.
     */
    private void showItemActionDialog(final String[] itemsArray, final int itemType, final String title, EducationItemComponent.EducationViewHolder viewHolder) {
        KeyboardHelper.Companion.hideKeyboard(this);

        final STBaseDialogView view = new STBaseDialogView.Builder(this)
                .titleEnable(false)
                .listAdapter(new ChoiceDialogAdapter(itemsArray, this))
                .onItemClickListener((parent, itemView, position, id) -> {

                    // getAdapterPosition is read when the menu item is clicked, not when the menu
                    // opens.
                    onItemAction(itemsArray[position], itemType, title, viewHolder.getAdapterPosition());
                })
                .build();
        // Always creates a new dialog and replaces the reference, unlike showChoiceDialog.
        this.itemActionDialog = AlertDialogs.showViewDialogWithCancel(this, view, true, null);
        if (this.itemActionDialog != null) {
            itemActionDialog.setOnDismissListener(dialog -> EditProfileActivity.this.itemActionDialog = null);
            this.itemActionDialog.show();
        }
    }

    /**
     * Matches the chosen label against the localized Edit and Delete strings. Edit fills a bean
     * from the tapped model and opens AddProfileInfoActivity with code 1002 (career) or 1001
     * (education). Delete puts only the entry id into the bean and asks for confirmation.
     */
    private void onItemAction(String name, int itemType, String title, int position) {
        // The bean is built by reading from a freshly obtained, empty Parcel, which is then
        // returned to the pool.
        Parcel parcel = Parcel.obtain();
        AddProfileInfoBean addProfileInfoBean = new AddProfileInfoBean(parcel);
        parcel.recycle();
        if (name.equals(getString(R.string.album_edit))) {
            if (itemType == AddProfileInfoActivity.TYPE_EDIT_CAREER) {
                // Looks up the model in the current user's list, which is the same list the
                // owner's rows were built from in showCareer.
                selectedCareer = getShownItem(UserManager2.INSTANCE.getCurrentUser().career, position);
                addProfileInfoBean.index = "" + selectedCareer.infoId;
                addProfileInfoBean.name = selectedCareer.careerCompany;
                addProfileInfoBean.position = selectedCareer.careerPosition;
                addProfileInfoBean.date_start = selectedCareer.startTime;
                // An empty end time is sent as the localized "till now" text, matching how the row
                // displays it.
                addProfileInfoBean.date_end = StringUtils.isEmpty(selectedCareer.endTime) ? getString(R.string.user_text_till_now) : selectedCareer.endTime;
                AddProfileInfoActivity.Companion.start(EditProfileActivity.this, title, itemType, addProfileInfoBean, 1002);
            } else {
                selectedEducation = getShownItem(UserManager2.INSTANCE.getCurrentUser().education, position);
                addProfileInfoBean.index = "" + selectedEducation.infoId;
                addProfileInfoBean.name = selectedEducation.school;
                addProfileInfoBean.date_start = selectedEducation.startTime;
                addProfileInfoBean.date_end = StringUtils.isEmpty(selectedEducation.endTime) ? getString(R.string.user_text_till_now) : selectedEducation.endTime;

                AddProfileInfoActivity.Companion.start(EditProfileActivity.this, title, itemType, addProfileInfoBean, 1001);
            }
        } else if (name.equals(getString(R.string.album_delete))) {
            // Only the index is filled for a delete; showDeleteConfirm passes this bean on once
            // the user confirms.
            if (itemType == AddProfileInfoActivity.TYPE_EDIT_CAREER) {
                selectedCareer = getShownItem(UserManager2.INSTANCE.getCurrentUser().career, position);
                addProfileInfoBean.index = "" + selectedCareer.infoId;
                showDeleteConfirm(itemType, addProfileInfoBean);
            } else {
                selectedEducation = getShownItem(UserManager2.INSTANCE.getCurrentUser().education, position);
                addProfileInfoBean.index = "" + selectedEducation.infoId;
                showDeleteConfirm(itemType, addProfileInfoBean);
            }
        }
        // Closes the menu after either choice has been handled.
        if (itemActionDialog != null)
            itemActionDialog.dismiss();
    }

    /**
     * Returns the element at the given position when null elements are skipped, or null if there
     * are too few. For [A, null, B] and position 1: A does not match (shown becomes 1), null is
     * skipped by the short-circuit without counting, and B matches, so B is returned. The list
     * must be non-null.
     */
    private static <T> T getShownItem(List<T> list, int position) {
        int shown = 0;
        for (T item : list) {
            // shown increments only for non-null items, because the && short-circuits on null
            // before the post-increment runs.
            if (item != null && shown++ == position) {
                return item;
            }
        }
        return null;
    }

    /**
     * Every route through this.finish() comes here, including the toolbar arrow and showFailure.
     * The owner gets a discard prompt when submitProfile reports a change; everyone else closes at
     * once.
     */
    @Override
    public void finish() {
        // submitProfile runs first, so parseBirthday and the change check happen even for
        // visitors.
        if (submitProfile() && isSelfProfile) {
            showExitConfirm();
        } else {
            super.finish();
        }
    }

    @Override
    public String getPage() {
        return "profile_info";
    }

    /**
     * With no change the screen closes without a request. Otherwise the save goes out, and
     * onProfileSaved closes the screen when it succeeds.
     */
    private void onDoneClicked() {
        if (!submitProfile()) {
            super.finish();
        } else {
            submitProfileDirect();
        }
    }

    /**
     * The discard button closes the screen through super.finish, skipping the check in finish.
     * Cancel only closes the dialog and leaves the edits in place.
     */
    private void showExitConfirm() {
        AlertDialog dialog = AlertDialogs.showTwoButtonDialogWithCancel(this, null,
                getResources().getString(R.string.user_tip_edit_profile_exit_dialog_content),
                getResources().getString(R.string.user_text_discard),
                (dialogInterface, which) -> {
                    dialogInterface.dismiss();
                    EditProfileActivity.super.finish();
                },
                getResources().getString(R.string.user_text_cancel),
                (dialogInterface, which) -> {
                    dialogInterface.dismiss();
                }, null);

        if (dialog != null && ActivityUtils.isActivityAlive(EditProfileActivity.this)) {
            dialog.show();
        }
    }

    /**
     * On OK the progress dialog opens and the bean goes to the presenter: updateProfileInfo for
     * career, addProfileInfo for anything else. The presenter's onProfileUpdated or onProfileAdded
     * callback then refreshes the user.
     */
    private void showDeleteConfirm(int itemType, AddProfileInfoBean addProfileInfoBean) {
        AlertDialog dialog = AlertDialogs.showTwoButtonDialogWithCancel(this, null,
                getResources().getString(R.string.user_tip_delete_dialog_content),
                getResources().getString(R.string.OK),
                (dialogInterface, which) -> {
                    dialogInterface.dismiss();
                    progressDialog.show();
                    // The branch is chosen on the edit type that showItemActionDialog was given,
                    // not on the menu label.
                    if (itemType == AddProfileInfoActivity.TYPE_EDIT_CAREER)
                        ((ProfileContract.Presenter) presenter()).updateProfileInfo(addProfileInfoBean);
                    else
                        ((ProfileContract.Presenter) presenter()).addProfileInfo(addProfileInfoBean);
                },
                getResources().getString(R.string.user_text_cancel),
                (dialogInterface, which) -> dialogInterface.dismiss(), null);

        if (dialog != null && ActivityUtils.isActivityAlive(EditProfileActivity.this)) {
            dialog.show();
        }
    }

    /**
     * Returns false when there is no user. Otherwise it normalizes the birthday and asks the
     * presenter whether the trimmed form values differ from the stored profile.
     */
    private boolean submitProfile() {
        if (((ProfileContract.Presenter) presenter()).getUser() == null) {
            return false;
        }
        boolean isProfileChange;
        // Must run before the comparison, because birthdayForApi is one of the values compared.
        parseBirthday();
        // Gender and marital status are compared as numbers, converted back from the labels shown
        // on screen.
        isProfileChange = ((ProfileContract.Presenter) presenter()).hasProfileChanged(

                mEtUsername.getText().toString().trim(),
                ((ProfileContract.Presenter) presenter()).getUser().userID,
                mEtDesc.getText().toString().trim(),
                GenderOptions.Companion.getGenderType(mGenderTextView.getText().toString().trim()),
                birthdayForApi,
                MaritalStatusOptions.Companion.getMaritalStatusType(mMaritalStatus.getText().toString().trim()),
                mHometown.getText().toString().trim());
        return isProfileChange;
    }

    /**
     * Reads the same values as submitProfile and sends them to saveProfile. The progress dialog
     * opened here is closed by onProfileSaved or an error callback.
     */
    private void submitProfileDirect() {
        progressDialog.show();
        String username = mEtUsername.getText().toString().trim();
        String desc = mEtDesc.getText().toString().trim();
        int gender = GenderOptions.Companion.getGenderType(mGenderTextView.getText().toString().trim());
        String birthday;
        parseBirthday();
        birthday = birthdayForApi;
        // Unlike the other fields and unlike submitProfile, the marital status text is not trimmed
        // before conversion.
        int maritalStatus = MaritalStatusOptions.Companion.getMaritalStatusType(mMaritalStatus.getText().toString());
        String hometown = mHometown.getText().toString().trim();

        ((ProfileContract.Presenter) presenter()).saveProfile(username, desc, gender, birthday, maritalStatus, hometown);
    }

    /**
     * Turns the birthday row text into birthdayForApi. It keeps the part before the first space,
     * splits it on dots and pads month and day to two digits: "Y.3.5 ageText" becomes "Y0305".
     */
    private void parseBirthday() {
        if (mBirthdayView == null || mBirthdayView.getText() == null) {
            Log.e(TAG, "mBirthdayView value is null.");
            return;
        }

        // An empty row leaves birthdayForApi as "", and no splitting is tried.
        birthdayForApi = mBirthdayView.getText().toString().trim();
        if (!StringUtils.isEmpty(birthdayForApi)) {
            try {
                // If the text has fewer than three dot-separated parts, split[1] or split[2]
                // throws. The error is logged, and birthdayForApi keeps only the text before the
                // first space.
                birthdayForApi = birthdayForApi.split(" ")[0];
                String[] split = birthdayForApi.split("\\.");
                String year = split[0];
                String month = split[1];
                String day = split[2];
                // Only single-digit values are padded; the year is used as written.
                if (month.length() == 1)
                    month = "0" + month;
                if (day.length() == 1)
                    day = "0" + day;
                // For example "Y.12.25" becomes "Y1225", and "Y.1.9" becomes "Y0109".
                birthdayForApi = year + month + day;
            } catch (Exception e) {
                LogUtils2.error(e.getMessage());
            }
        }
    }

    /**
     * The save succeeded: the screen returns RESULT_OK and closes through super.finish, skipping
     * the unsaved-changes prompt.
     */
    @Override
    public void onProfileSaved() {
        progressDialog.hide();
        setResult(RESULT_OK);
        super.finish();
    }

    /**
     * After the visibility flag is stored, a ProfileUpdateEvent with the current user is posted on
     * the bus.
     */
    @Override
    public void setInvisibleResult(boolean isInVisiableToOthers) {
        progressDialog.hide();
        EventBus.getInstance().post(new ProfileUpdateEvent(UserManager2.INSTANCE.getCurrentUser()));

    }

    /**
     * Flips the checkbox back to the state it had before the click, then shows the server message.
     */
    @Override
    public void showPrivacyError(String message) {
        progressDialog.hide();
        // Relies on birthdayVisibleCheckBox set by showBirthdayPicker, which is the only place the
        // visibility request starts.
        birthdayVisibleCheckBox.setChecked(!birthdayVisibleCheckBox.isChecked());
        CommonUtils.showToast(EditProfileActivity.this, message);
    }

    /**
     * Both add and update end in the same refresh.
     */
    @Override
    public void onProfileAdded() {
        refreshUserAfterChange();
    }

    @Override
    public void onProfileUpdated() {
        refreshUserAfterChange();
    }

    /**
     * Opens the progress dialog and posts a ProfileUpdateEvent with the current user. The dialog
     * is closed by the EditUserInfoUpdateEvent handler, which also rebuilds the lists.
     */
    private void refreshUserAfterChange() {
        progressDialog.show();
        EventBus.getInstance().post(new ProfileUpdateEvent(UserManager2.INSTANCE.getCurrentUser()));
    }

    /**
     * Fills every field from the model, with the birthday row as "formatted date ageText" only
     * when a birthday exists. It then installs the input watchers, so they see only later edits.
     */
    @Override
    public void showUser(UserModel user) {
        LogUtils2.debug("show user");
        if (user != null) {
            ImageLoader.with(this).asBitmap().load(user.avatar).into(mIvAvatar);
            mEtUsername.setText(user.stageName);
            mGenderTextView.setText(GenderOptions.Companion.getGenderTypeString(user.gender));
            if (!StringUtils.isEmpty(user.birthday)) {
                mBirthdayView.setText(String.format("%s %s", StringUtils.formatBirthday(user.birthday), BirthdayUtils.getBirthdayText(user.birthday, EditProfileActivity.this)));
            }
            mMaritalStatus.setText(MaritalStatusOptions.Companion.getMaritalStatusString(user.maritalStatus));
            mHometown.setText(user.hometown);
            mEtDesc.setText(user.signature);
            // Each call registers a new keyboard listener and replaces the stored reference.
            initInputWatchers();
        }
    }

    /**
     * Closes the progress dialog and shows the string resource as a toast.
     */
    @Override
    public void showMessageRes(int msg) {
        LogUtils2.debug("fail msg=" + getResources().getString(msg));
        progressDialog.hide();
        CommonUtils.showToast(this, msg);
    }

    @Override
    public void showErrorMessage(String msg) {
        progressDialog.hide();
        CommonUtils.showToast(this, msg);
    }

    /**
     * The presenter sends back the new avatar bitmap, which replaces the image shown without
     * reloading from a URL.
     */
    @Override
    public void showAvatar(Bitmap avatar) {
        progressDialog.hide();
        mIvAvatar.setImageBitmap(avatar);
    }

    /**
     * Goes through the overridden finish, so an owner with unsaved edits still sees the discard
     * prompt.
     */
    @Override
    public void showFailure(String desc) {
        EditProfileActivity.this.finish();
    }

    /**
     * Offers camera or gallery. The results come back to onActivityResult, where both are sent to
     * the same square crop.
     */
    private void pickAvatar() {
        final String changeImgTitle = getResources().getString(R.string.change_my_profile_photo);
        new ImagePickerDialog(this, changeImgTitle, new ImagePickerDialog.Listener() {

            @Override
            public void onTakePhoto() {
                // The returned path is kept in the static field so the camera result can locate
                // the file.
                capturedPhotoPath = PhotoPickerUtil.launchCamera(EditProfileActivity.this);
            }

            @Override
            public void onPickFromGallery() {
                PhotoPickerUtil.openAlbum(EditProfileActivity.this);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onShow() {

            }
        });
    }

    /**
     * Non-OK results are ignored. Gallery and camera images go to the cropper, the crop result
     * goes to the presenter, and codes 1001 to 1004 from the add/edit screen trigger a user
     * refresh.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Code 1 uses the returned Intent's data URI as the chosen image.
                case 1:
                    if (data != null) {
                        Uri selectedImageUri = data.getData();
                        if (selectedImageUri != null) {
                            CropImage.activity(selectedImageUri)
                                    .setAspectRatio(1, 1)
                                    .setRequestedSize(640, 640)
                                    .start(this);
                        }
                    } else {
                        LogUtils2.debug("get gallery photo failed");
                    }
                    break;
                // Code 2 does not read the Intent; it builds a URI from capturedPhotoPath saved
                // when the camera was launched.
                case 2:
                    LogUtils2.debug("get photo result");
                    Uri outPutUri = FileUtils2.getFileUri(capturedPhotoPath);
                    if (outPutUri != null) {
                        CropImage.activity(outPutUri)
                                .setAspectRatio(1, 1)
                                .setRequestedSize(640, 640)
                                .start(this);
                    }
                    break;
                // The crop result Intent goes to the presenter, which replies through showAvatar
                // or an error callback that hides this dialog.
                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                    // 裁剪结果
                    if (data != null) {
                        // Opened with both flags false before the crop result is handed to the
                        // presenter.
                        progressDialog.show(false, false);
                        ((ProfileContract.Presenter) presenter()).handleCropResult(data);
                    }
                    break;
                // 1001 and 1002 come from editing an entry, 1003 and 1004 from adding one; a null
                // Intent skips the refresh.
                case 1001:
                    if (data != null)
                        handleEducationResult(data, true);
                    break;
                case 1002:
                    if (data != null)
                        handleCareerResult(data, true);
                    break;
                case 1003:
                    if (data != null)
                        handleEducationResult(data, false);
                    break;
                case 1004:
                    if (data != null)
                        handleCareerResult(data, false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Both arguments are ignored; any education result refreshes the user through
     * refreshUserAfterChange, as the career handler does.
     */
    private void handleEducationResult(Intent data, boolean needDelete) {
        refreshUserAfterChange();
    }

    private void handleCareerResult(Intent data, boolean needDelete) {
        refreshUserAfterChange();
    }

    /**
     * Posting to the strip delays the work until after layout, so refreshAlbum reads a real width
     * instead of 0.
     */
    private void scheduleAlbumRefresh() {
        mVgAlbum.post(this::refreshAlbum);
    }

    /**
     * Draws as many 30dp album thumbnails as fit, each with a 5dp right margin. With no photos the
     * strip is made invisible and the "choose album" button is shown.
     */
    private void refreshAlbum() {
        UserAlbum album = ((ProfileContract.Presenter) presenter()).getUserAlbum();
        if (album != null && album.photos != null && album.photos.size() > 0) {
            mVgAlbum.setVisibility(View.VISIBLE);
            mBtnCHooseAlbum.setVisibility(View.GONE);
            final int albumWidth = DensityUtils.dpToPx(35.0F);
            final int imgWidth = DensityUtils.dpToPx(30.0F);
            final int imgMargin = DensityUtils.dpToPx(5.0F);
            // Each thumbnail takes 35dp. If that is 105px and the strip is 1050px wide, maxCount
            // is 10, and at most 10 photos are drawn even when the album holds more.
            int maxCount = mVgAlbum.getWidth() / albumWidth;
            mVgAlbum.removeAllViews();
            // Old thumbnails are removed first, so each onStart redraw replaces the strip instead
            // of adding to it.
            for (int i = 0, len = Math.min(album.photos.size(), maxCount); i < len; i++) {
                ImageView imageView = new ImageView(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imgWidth, imgWidth);
                lp.rightMargin = imgMargin;
                imageView.setLayoutParams(lp);
                // An image load starts only while the activity is alive; the ImageView is added
                // either way.
                if (!ActivityUtils.isActivityDead(this))
                    ImageLoader.with(this).asDrawable().load(album.photos.get(i).cloudUrl).into(imageView);
                mVgAlbum.addView(imageView);
            }
        } else {
            mVgAlbum.setVisibility(View.INVISIBLE);
            mBtnCHooseAlbum.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called by the picker on each change. monthOfYear is 0-based, so (Y, 0, 9) gives "Y.1.9". The
     * value is not shown until the confirm button is tapped.
     */
    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        birthdayString = year + "." + (monthOfYear + 1) + "." + dayOfMonth;
        LogUtils2.debug(TAG, "mBirthdayString:" + birthdayString);
    }


}
