/*
 * Holds one item of a trend feed response as parsed by Gson, where containerType names the kind of
 * card and decides which of the many payload fields carry its data. The same object can pass
 * through an Android Parcel: the Parcel constructor reads fields in exactly the order
 * writeToParcel writes them. getRecordings builds a Recordings object from the recording-related
 * fields once and reuses it afterward.
 */
package com.lorrenia.quasato.trend.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.quasato.bean.LibraryKTVBean;
import com.lorrenia.quasato.bean.LibraryLiveBean;
import com.lorrenia.quasato.general.bean.BannerBean;
import com.lorrenia.quasato.general.bean.ContestBean;
import com.lorrenia.quasato.general.bean.PictureModel;
import com.lorrenia.quasato.general.bean.RecordingBean;
import com.lorrenia.quasato.general.bean.RecordingRankTagBean;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.general.bean.SongBean;
import com.lorrenia.quasato.general.bean.TopicModel;
import com.lorrenia.quasato.general.bean.tweet.TweetBean;
import com.lorrenia.quasato.home.bean.HomeOperationBean;
import com.lorrenia.quasato.user.model.UserModel;

import java.util.ArrayList;
import java.util.List;

public class TrendResponseItemModel implements Parcelable {
    /**
     * Values compared against containerType; each names one kind of feed card, such as a tweet, a
     * recording chart, a banner list or a list of recommended users.
     */
    public static final String TYPE_TWEET = "sm";
    public static final String TYPE_RECORDING_CHART = "recording_chart";
    public static final String TYPE_USER_CHART = "user_starlight_chart";
    public static final String TYPE_GUIDE_CARD = "guide_card";
    public static final String TYPE_TOP_TIPS_TOAST = "top_tips_toast";
    public static final String TYPE_FOLLOW_CLICK_MORE = "follow_click_more";
    public static final String TYPE_TREND_SPLIT_LINE = "follow_split_line";
    public static final String TYPE_RECOMMEND_FRIENDS = "recommended_friend_list";
    public static final String TYPE_HOT_TOPIC_LIST = "hot_topics";
    public static final String TYPE_LIVE_PARTY = "live_party";
    public static final String TYPE_IMAGE_LIST = "image_list";
    public static final String TYPE_LIVE_LIST = "live_list";
    public static final String TYPE_KTV_LIST = "ktv_list";
    public static final String TYPE_HOME_ENTRY = "home_entry";
    public static final String TYPE_BANNER = "banner_list";
    public static final String TYPE_RECOMMEND_USERS = "recommended_users";
    /**
     * Rebuilds items through the Parcel constructor so they can travel inside Intents and Bundles.
     */
    public static final Parcelable.Creator<TrendResponseItemModel> CREATOR = new Parcelable.Creator<TrendResponseItemModel>() {
        @Override
        public TrendResponseItemModel createFromParcel(Parcel source) {
            return new TrendResponseItemModel(source);
        }

        @Override
        public TrendResponseItemModel[] newArray(int size) {
            return new TrendResponseItemModel[size];
        }
    };
    /**
     * These fields, together with recording, user, song, singSongRank, rankTags and rankTagInfo,
     * are the ones getRecordings copies.
     */
    public UserModel shared_by;
    public UserModel user_invite;
    public ContestBean contest;
    public Recordings.StarBean star;
    public Recordings.UsherBean usher;
    /**
     * isShowed and isClicked are written and read at the end of the parcel, so their state
     * survives parceling.
     */
    public boolean isShowed;
    public boolean isClicked;
    @SerializedName("tag_list")
    public List<RecordingRankTagBean> rankTags = new ArrayList<>();
    @SerializedName("user_shared")
    public TrendUserShared userShared;
    @SerializedName("container_id")
    public String containerId;
    @SerializedName("container_type")
    public String containerType;
    @SerializedName("recording")
    public RecordingBean recording;
    @SerializedName("user")
    public UserModel user;
    public SongBean song;
    public int singSongRank = 0;
    @SerializedName("rank_tag_info")
    public RecordingRankTagBean rankTagInfo = null;
    @SerializedName("guide_card")
    public TrendGuideType guideCard;
    @SerializedName("container_title")
    public String recommendTitle;
    @SerializedName("container_desc")
    public String recommendDesc;
    @SerializedName("action_url")
    public String recommendActionUrl;
    @SerializedName("action_text")
    public String recommendActionText;
    @SerializedName("recommended_friend_list")
    public List<TrendRecommendItem> recommendList;
    @SerializedName("items")
    public List<TopicModel> hotTopicList;
    @SerializedName("item_entry")
    public HomeOperationBean homeOperationBean;
    @SerializedName("live_party")
    public List<LivePartyItem> livePartyList;
    @SerializedName("image")
    public PictureModel pictureModel;
    @SerializedName("live_list")
    public LibraryLiveBean liveModel;
    @SerializedName("ktv_list")
    public LibraryKTVBean ktvModel;
    @SerializedName("banner_list")
    public List<BannerBean> bannerList;
    @SerializedName("callback")
    public String callback;
    @SerializedName("link")
    public String link;
    @SerializedName("sm")
    public TweetBean tweetBean;
    @SerializedName("for_you")
    public String forYou;
    @SerializedName("recommend")
    public Boolean recommend;
    @SerializedName("symbol")
    public TweetSymbol tweetSymbol;
    /**
     * Cached result of getRecordings; transient so Gson skips it, and it is not parceled either,
     * so an unparceled item rebuilds it on its first call.
     */
    private transient Recordings mAssembleRecordings = null;

    public TrendResponseItemModel() {

    }

    /**
     * Reads fields in the exact sequence writeToParcel writes them; adding, removing or reordering
     * a field on one side without the other shifts every later read.
     */
    protected TrendResponseItemModel(Parcel in) {
        this.containerType = in.readString();
        this.containerId = in.readString();
        this.recording = in.readParcelable(RecordingBean.class.getClassLoader());
        this.user = in.readParcelable(UserModel.class.getClassLoader());
        this.song = in.readParcelable(SongBean.class.getClassLoader());
        this.shared_by = in.readParcelable(UserModel.class.getClassLoader());
        this.user_invite = in.readParcelable(UserModel.class.getClassLoader());
        this.contest = in.readParcelable(ContestBean.class.getClassLoader());
        this.star = in.readParcelable(Recordings.StarBean.class.getClassLoader());
        this.usher = in.readParcelable(Recordings.UsherBean.class.getClassLoader());
        this.singSongRank = in.readInt();
        // A list written as null comes back as null, not as an empty list.
        this.rankTags = in.createTypedArrayList(RecordingRankTagBean.CREATOR);
        this.rankTagInfo = in.readParcelable(RecordingRankTagBean.class.getClassLoader());
        this.guideCard = in.readParcelable(TrendGuideType.class.getClassLoader());
        this.userShared = in.readParcelable(TrendUserShared.class.getClassLoader());
        this.recommendTitle = in.readString();
        this.recommendDesc = in.readString();
        this.recommendActionUrl = in.readString();
        this.recommendActionText = in.readString();
        this.recommendList = in.createTypedArrayList(TrendRecommendItem.CREATOR);
        this.hotTopicList = in.createTypedArrayList(TopicModel.CREATOR);
        this.livePartyList = in.createTypedArrayList(LivePartyItem.CREATOR);
        this.pictureModel = in.readParcelable(PictureModel.class.getClassLoader());
        this.liveModel = in.readParcelable(LibraryLiveBean.class.getClassLoader());
        this.ktvModel = in.readParcelable(LibraryKTVBean.class.getClassLoader());
        this.bannerList = in.createTypedArrayList(BannerBean.CREATOR);
        this.callback = in.readString();
        this.link = in.readString();
        this.tweetBean = in.readParcelable(TweetBean.class.getClassLoader());
        this.forYou = in.readString();
        // Decodes the three-state recommend flag: 0 gives null, 1 gives true and 2 gives false.
        byte tmpRecommend = in.readByte();
        this.recommend = tmpRecommend == 0 ? null : tmpRecommend == 1;
        this.tweetSymbol = in.readParcelable(TweetSymbol.class.getClassLoader());
        // Any nonzero byte reads as true.
        this.isShowed = in.readByte() != 0;
        this.isClicked = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor field for field.
        dest.writeString(this.containerType);
        dest.writeString(this.containerId);
        dest.writeParcelable(this.recording, flags);
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.song, flags);
        dest.writeParcelable(this.shared_by, flags);
        dest.writeParcelable(this.user_invite, flags);
        dest.writeParcelable(this.contest, flags);
        dest.writeParcelable(this.star, flags);
        dest.writeParcelable(this.usher, flags);
        dest.writeInt(this.singSongRank);
        dest.writeTypedList(this.rankTags);
        dest.writeParcelable(this.rankTagInfo, flags);
        dest.writeParcelable(this.guideCard, flags);
        dest.writeParcelable(this.userShared, flags);
        dest.writeString(this.recommendTitle);
        dest.writeString(this.recommendDesc);
        dest.writeString(this.recommendActionUrl);
        dest.writeString(this.recommendActionText);
        dest.writeTypedList(this.recommendList);
        dest.writeTypedList(this.hotTopicList);
        dest.writeTypedList(this.livePartyList);
        dest.writeParcelable(this.pictureModel, flags);
        dest.writeParcelable(this.liveModel, flags);
        dest.writeParcelable(this.ktvModel, flags);
        dest.writeTypedList(this.bannerList);
        dest.writeString(this.callback);
        dest.writeString(this.link);
        dest.writeParcelable(this.tweetBean, flags);
        dest.writeString(this.forYou);
        // Encodes the Boolean as 0 for null, 1 for true and 2 for false so that null survives the
        // trip; for example false writes 2, which reads back as false because 2 is nonzero but not
        // 1.
        dest.writeByte((byte) (this.recommend == null ? 0 : this.recommend ? 1 : 2));
        dest.writeParcelable(this.tweetSymbol, flags);
        dest.writeByte((byte) (this.isShowed ? 1 : 0));
        dest.writeByte((byte) (this.isClicked ? 1 : 0));
    }

    @Override
    public boolean equals(Object o) {
        // The superclass is Object, so this returns true only for the same instance and false for
        // null; two items with equal fields are not equal, which keeps it consistent with the
        // inherited hashCode.
        return null != o && (this == o || super.equals(o));
    }

    /**
     * Assembles a Recordings from this item's recording, user, song and ranking fields on the
     * first call and returns that same object on every later call.
     */
    public Recordings getRecordings() {
        // Changes made to these fields after the first call are not seen, because the cached
        // object already holds the old references.
        if (null == mAssembleRecordings) {
            Recordings recordings = new Recordings();
            recordings.recording = recording;
            recordings.user = user;
            recordings.song = song;
            recordings.shared_by = shared_by;
            recordings.user_invite = user_invite;
            recordings.contest = contest;
            recordings.star = star;
            recordings.usher = usher;
            recordings.singSongRank = singSongRank;
            // Shares the list itself rather than a copy, so edits to rankTags through either
            // object are seen by both.
            recordings.rankTags = rankTags;
            recordings.rankTagInfo = rankTagInfo;
            // Stored only after every field is copied, so later calls skip the assembly.
            mAssembleRecordings = recordings;
        }
        return mAssembleRecordings;
    }
}
