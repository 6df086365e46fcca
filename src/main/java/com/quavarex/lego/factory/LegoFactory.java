/*
 * Supplies, for a fixed set of UI model classes, the four services that
 * com.quavarex.lego.ModelFactory declares: the list of registered classes, an identity key per
 * model, a field-by-field content equality test and a numeric content hash. getIndex reads one key
 * field per class (id, index, legoIndex or another) or returns a constant or null. isEqual handles
 * identity, null, class mismatch, Lists and arrays itself and hands single objects to
 * isFieldsEqual, which picks the fields to compare by exact class and calls back into isEqual for
 * each reference field. getHash guards null and delegates to computeHash, which sums per-field
 * contributions into a double and calls getHash again for nested models. Each method is an if/else
 * chain on Class.equals, so only an exact class reaches a branch and anything else gets a
 * fallback: null from getIndex, m1.equals(m2) from isFieldsEqual and -1 from computeHash.
 */
package com.quavarex.lego.factory;

import com.lorrenia.quasato.chat.post.ChatPostComponent.ChatPostModel;
import com.lorrenia.quasato.chat.post.collab.SendCollabComponent;
import com.lorrenia.quasato.connect.adapter.FindFriendComponent.FindFriendModel;
import com.lorrenia.quasato.connect.adapter.SectionComponent.SectionModel;
import com.lorrenia.quasato.contentclassify.atuser.component.AtUserComponent;
import com.lorrenia.quasato.contentclassify.category.ui.component.CreateEntranceComponent;
import com.lorrenia.quasato.contentclassify.category.ui.component.TagDetailComponent.TagDetailModel;
import com.lorrenia.quasato.contentclassify.topic.rank.TopicRankComponent.TopicRankModel;
import com.lorrenia.quasato.contentclassify.topic.search.component.CategoryComponent.CategoryModel;
import com.lorrenia.quasato.contentclassify.topic.search.component.RemoveTopicComponent.RemoveTopicModel;
import com.lorrenia.quasato.contentclassify.topic.search.component.TopicComponent.TopicModel2;
import com.lorrenia.quasato.detail.component.AudioComponent.AudioModel;
import com.lorrenia.quasato.detail.component.BgmComponent.BgmModel;
import com.lorrenia.quasato.detail.component.CommentComponent.CommentModel;
import com.lorrenia.quasato.detail.component.CommentComponent.ReplyModel;
import com.lorrenia.quasato.detail.component.CommentCountComponent.CommentCountModel;
import com.lorrenia.quasato.detail.component.EmptyComponent.EmptyModel;
import com.lorrenia.quasato.detail.component.ExhibitComponent.ExhibitModel;
import com.lorrenia.quasato.detail.component.RepostComponent.RepostModel;
import com.lorrenia.quasato.detail.component.TweetComponent.TweetItem;
import com.lorrenia.quasato.explore.model.ExploreBannerModel;
import com.lorrenia.quasato.explore.model.ExploreSection;
import com.lorrenia.quasato.home.ui.component.LoadingComponent.LoadingModel;
import com.lorrenia.quasato.home.ui.component.NoMoreDataComponent.NoMoreDataModel;
import com.lorrenia.quasato.home.ui.component.ShareCardComponent.ShareCardModel;
import com.lorrenia.quasato.home.ui.component.TopCardComponent.TopCardModel;
import com.lorrenia.quasato.home.ui.component.TopCardPaddingComponent.TopCardPaddingModel;
import com.lorrenia.quasato.home.bean.HomeOperationItem;
import com.lorrenia.quasato.locker.component.PlayControlComponent;
import com.lorrenia.quasato.lofter.composer.image.ImageAttachment;
import com.lorrenia.quasato.lofter.post.component.BackgroundComponent.BackgroundModel;
import com.lorrenia.quasato.magicad.AdCardComponent.AdCardModel;
import com.lorrenia.quasato.magicad.AdNoCoverComponent.AdNoCoverModel;
import com.lorrenia.quasato.magicad.NativeAdComponent.NativeAdModel;
import com.lorrenia.quasato.magicad.ParbatAdComponent.ParbatAdModel;
import com.lorrenia.quasato.message.component.NoMoreMessageComponent.NoMoreMessageModel;
import com.lorrenia.quasato.message.component.RecommendTitleComponent.RecommendTitleModel;
import com.lorrenia.quasato.message.content.base.ActionMessageContent;
import com.lorrenia.quasato.message.content.base.BaseMessageContent;
import com.lorrenia.quasato.message.content.base.CommentMessageContent;
import com.lorrenia.quasato.message.content.base.ImageMessageContent;
import com.lorrenia.quasato.message.content.base.MultiUserMessageContent;
import com.lorrenia.quasato.message.content.base.RecordingMessageContent;
import com.lorrenia.quasato.message.content2.AggregatedReplyCommentItem;
import com.lorrenia.quasato.message.content2.AskVotersAgainMessage;
import com.lorrenia.quasato.message.content2.AskVotersFollowersMessage;
import com.lorrenia.quasato.message.content.feed.BestSoloMessage;
import com.lorrenia.quasato.message.content2.FollowingGiftMultiCover;
import com.lorrenia.quasato.message.content2.FollowingLikeRecordMultiple;
import com.lorrenia.quasato.message.content2.FollowingLikeRecordPair;
import com.lorrenia.quasato.message.content2.FollowingNewCollaboration;
import com.lorrenia.quasato.message.content2.FollowingNewComment;
import com.lorrenia.quasato.message.content2.FollowingNewRecord;
import com.lorrenia.quasato.message.content2.FollowingPraiseComment;
import com.lorrenia.quasato.message.content.feed.FollowingUserList;
import com.lorrenia.quasato.message.content2.GiftRankingMessage;
import com.lorrenia.quasato.message.content2.GiftRecordingItem;
import com.lorrenia.quasato.message.content2.InviteCollaborationItem;
import com.lorrenia.quasato.message.content2.ReplyCommentItem;
import com.lorrenia.quasato.message.content2.RepostRecordingItem;
import com.lorrenia.quasato.message.content.feed.SharedRankingItem;
import com.lorrenia.quasato.message.content2.StarRankingMessage;
import com.lorrenia.quasato.message.content3.CollaborationJoinContent;
import com.lorrenia.quasato.message.content3.CommentContent;
import com.lorrenia.quasato.message.content3.CommentPraisedContent;
import com.lorrenia.quasato.message.content3.CommentReplyContent;
import com.lorrenia.quasato.message.content3.FacebookFollowContent;
import com.lorrenia.quasato.message.content3.FollowingAggregateContent;
import com.lorrenia.quasato.message.content3.FollowingContent;
import com.lorrenia.quasato.message.content3.GiftAggregationContent;
import com.lorrenia.quasato.message.content3.GiftContent;
import com.lorrenia.quasato.message.content3.InviteCollabContent;
import com.lorrenia.quasato.message.content3.LikeAggregateContent;
import com.lorrenia.quasato.message.content3.NewFansContent;
import com.lorrenia.quasato.message.content3.NewFansContent2;
import com.lorrenia.quasato.message.content3.PymkFollowContent;
import com.lorrenia.quasato.message.content3.RecommendFollowContent;
import com.lorrenia.quasato.message.content3.RelivePushMessage;
import com.lorrenia.quasato.message.content3.ReliveShareContent;
import com.lorrenia.quasato.message.content3.RepostContent;
import com.lorrenia.quasato.message.content3.RepostImageContent;
import com.lorrenia.quasato.message.content3.RepostVideoContent;
import com.lorrenia.quasato.message.content3.ShareToFriendContent;
import com.lorrenia.quasato.message.content3.VoteProgressContent;
import com.lorrenia.quasato.message.content3.VoteStartContent;
import com.lorrenia.quasato.message.lego.KtvMessageItem;
import com.lorrenia.quasato.message.lego.LiveMessageItem;
import com.lorrenia.quasato.message.content.system.BestSoloNotice;
import com.lorrenia.quasato.message.content.system.EnterGiftRankingMessage;
import com.lorrenia.quasato.message.content.system.EnterStarRankingMessage;
import com.lorrenia.quasato.message.content.system.FollowUserMessage;
import com.lorrenia.quasato.message.content.system.FreeGiftMessage;
import com.lorrenia.quasato.message.content.system.MostSharedRankingMessage;
import com.lorrenia.quasato.message.content.system.OutGiftRankingMessage;
import com.lorrenia.quasato.message.content.system.OutStarRankingMessage;
import com.lorrenia.quasato.message.content.system.SongTopMessage;
import com.lorrenia.quasato.message.content.system.SongTrendingMessage;
import com.lorrenia.quasato.message.content.ask.AskVotersStartMessage;
import com.lorrenia.quasato.playdetail.component.CollabRecordComponent.CollabRecordModel;
import com.lorrenia.quasato.playdetail.component.PartlyComponent.PartlyModel;
import com.lorrenia.quasato.playdetail.component.PlayEmptyComponent.PlayEmptyModel;
import com.lorrenia.quasato.profile.RecommendComponent.RecommendModel;
import com.lorrenia.quasato.profile.blocklist.BlockedUserComponent.BlockedUserModel;
import com.lorrenia.quasato.profile.rank.RecordingRankItemBinder.RecordingModel;
import com.lorrenia.quasato.publish.edit.location.LocationHeaderComponent.LocationHeaderModel;
import com.lorrenia.quasato.publish.edit.location.LocationItemComponent.LocationItemModel;
import com.lorrenia.quasato.share.PlayDetailShareAdapter.PlayDetailShareModel;
import com.lorrenia.quasato.share.ShareAdapter.ShareModel;
import com.lorrenia.quasato.share.component.CheckableFriendComponent;
import com.lorrenia.quasato.share.component.ShareCellComponent;
import com.lorrenia.quasato.test.avatar.AvatarComponent.AvatarModel;
import com.lorrenia.quasato.trend.bean.ClickSplitLineModel;
import com.lorrenia.quasato.trend.bean.ContainerTweetViewModel;
import com.lorrenia.quasato.trend.bean.GridRecommendModel;
import com.lorrenia.quasato.trend.bean.GuideModel;
import com.lorrenia.quasato.trend.bean.ItemsCountTipModel;
import com.lorrenia.quasato.trend.bean.RecommendListModel;
import com.lorrenia.quasato.trend.bean.SplitLineModel;
import com.lorrenia.quasato.trend.bean.TrendAdultViewModel;
import com.lorrenia.quasato.trend.bean.TrendCardModel;
import com.lorrenia.quasato.trend.bean.TrendCountModel;
import com.lorrenia.quasato.trend.bean.TrendHeaderItem;
import com.lorrenia.quasato.trend.bean.TrendImageTweetViewModel;
import com.lorrenia.quasato.trend.bean.TrendItem;
import com.lorrenia.quasato.trend.bean.TrendMusicBean;
import com.lorrenia.quasato.trend.bean.TrendMusicInfo;
import com.lorrenia.quasato.trend.bean.TrendPaddingModel;
import com.lorrenia.quasato.trend.bean.TrendPlainTweetViewModel;
import com.lorrenia.quasato.trend.bean.TrendPublishTweetViewModel;
import com.lorrenia.quasato.trend.bean.TrendRecordingBean;
import com.lorrenia.quasato.trend.bean.TrendRecordingDetailTweetViewModel;
import com.lorrenia.quasato.trend.bean.TrendRecordingPublishBarViewModel;
import com.lorrenia.quasato.trend.bean.TrendRecordingTweetViewModel;
import com.lorrenia.quasato.trend.bean.TrendRecordingViewModel;
import com.lorrenia.quasato.trend.bean.TrendTitleModel;
import com.lorrenia.quasato.trend.bean.TrendTweetPublishBarViewModel;
import com.lorrenia.quasato.trend.bean.TweetViewModel;
import com.lorrenia.quasato.trend.bean.VideoTweetViewModel;
import com.lorrenia.quasato.trend.component.LoadMoreComponent.LoadMoreModel;
import com.lorrenia.quasato.trend.component.LoadTipsComponent.LoadTipsModel;
import com.lorrenia.quasato.trend.component.banner.BannerComponent.BannerModel;

import java.lang.reflect.Array;
import java.util.List;

/**
 * Declares no fields, so one instance can be shared and no call leaves state for a later one. Each
 * of the four methods has its own chain of classes, and a class gets a real branch in one method
 * only if that method's chain names it.
 */
final public class LegoFactory implements com.quavarex.lego.ModelFactory {

    /**
     * Builds a new array on every call, so a caller that sorts or overwrites the result affects no
     * later call. Being listed here does not give a class branches elsewhere: TopCardModel gets an
     * id from getIndex but has no equality or hash branch, so it is compared with its own equals
     * and hashes to -1, while TweetViewModel and TrendRecordingBean have equality and hash
     * branches but no index, so getIndex returns null for them.
     */
    @Override
    public Class[] getModelClasses() { 
        // Entries are class literals, nested types such as AtUserComponent.Model and
        // ImageAttachment.Item included; the trailing comma after the last entry is legal Java and
        // adds no element. A class added to this array also needs its own branches in getIndex,
        // isFieldsEqual and computeHash, or it takes the defaults of all three.
        return new Class[] { 
            FollowingNewRecord.class,
            ActionMessageContent.class,
            FollowingLikeRecordMultiple.class,
            GridRecommendModel.class,
            CollaborationJoinContent.class,
            FollowingContent.class,
            AtUserComponent.Model.class,
            SectionModel.class,
            FollowingPraiseComment.class,
            AdNoCoverModel.class,
            ReplyCommentItem.class,
            KtvMessageItem.class,
            TrendRecordingBean.class,
            BannerModel.class,
            ExploreBannerModel.class,
            HomeOperationItem.class,
            FollowingNewComment.class,
            VoteStartContent.class,
            FollowingGiftMultiCover.class,
            CommentContent.class,
            TrendTweetPublishBarViewModel.class,
            TweetViewModel.class,
            TrendRecordingDetailTweetViewModel.class,
            MostSharedRankingMessage.class,
            GuideModel.class,
            SharedRankingItem.class,
            ShareCardModel.class,
            PlayDetailShareModel.class,
            NoMoreDataModel.class,
            TrendTitleModel.class,
            RecordingModel.class,
            BlockedUserModel.class,
            FollowUserMessage.class,
            CommentModel.class,
            FollowingNewCollaboration.class,
            SongTopMessage.class,
            PlayControlComponent.PlayControlModel.class,
            RepostRecordingItem.class,
            LoadTipsModel.class,
            TagDetailModel.class,
            SplitLineModel.class,
            StarRankingMessage.class,
            AdCardModel.class,
            AskVotersStartMessage.class,
            FreeGiftMessage.class,
            FollowingAggregateContent.class,
            RemoveTopicModel.class,
            ShareCellComponent.ShareCellModel.class,
            NewFansContent2.class,
            TrendHeaderItem.class,
            LocationItemModel.class,
            CommentReplyContent.class,
            BestSoloMessage.class,
            InviteCollaborationItem.class,
            CategoryModel.class,
            BgmModel.class,
            ClickSplitLineModel.class,
            CommentCountModel.class,
            RecommendFollowContent.class,
            CreateEntranceComponent.Model.class,
            TrendMusicInfo.class,
            SendCollabComponent.CollabItem.class,
            RelivePushMessage.class,
            ReplyModel.class,
            TrendRecordingPublishBarViewModel.class,
            TrendCountModel.class,
            RepostContent.class,
            RecordingMessageContent.class,
            AvatarModel.class,
            TrendRecordingTweetViewModel.class,
            FindFriendModel.class,
            TrendRecordingViewModel.class,
            TrendPublishTweetViewModel.class,
            TrendCardModel.class,
            ShareToFriendContent.class,
            ShareModel.class,
            RecommendListModel.class,
            TrendAdultViewModel.class,
            BaseMessageContent.class,
            SongTrendingMessage.class,
            NewFansContent.class,
            InviteCollabContent.class,
            ExhibitModel.class,
            EnterGiftRankingMessage.class,
            VideoTweetViewModel.class,
            CommentPraisedContent.class,
            GiftRankingMessage.class,
            FollowingUserList.class,
            GiftRecordingItem.class,
            NoMoreMessageModel.class,
            OutStarRankingMessage.class,
            TrendPlainTweetViewModel.class,
            LocationHeaderModel.class,
            CollabRecordModel.class,
            RecommendTitleModel.class,
            CommentMessageContent.class,
            GiftContent.class,
            EmptyModel.class,
            LoadingModel.class,
            GiftAggregationContent.class,
            BestSoloNotice.class,
            TrendItem.class,
            LoadMoreModel.class,
            TopCardPaddingModel.class,
            ContainerTweetViewModel.class,
            PymkFollowContent.class,
            FollowingLikeRecordPair.class,
            TrendMusicBean.class,
            LikeAggregateContent.class,
            RepostModel.class,
            ReliveShareContent.class,
            LiveMessageItem.class,
            ChatPostModel.class,
            RepostImageContent.class,
            ImageAttachment.Item.class,
            FacebookFollowContent.class,
            BackgroundModel.class,
            TopicModel2.class,
            VoteProgressContent.class,
            MultiUserMessageContent.class,
            AudioModel.class,
            AskVotersFollowersMessage.class,
            RepostVideoContent.class,
            TrendImageTweetViewModel.class,
            OutGiftRankingMessage.class,
            PartlyModel.class,
            PlayEmptyModel.class,
            TweetItem.class,
            ImageMessageContent.class,
            TopicRankModel.class,
            NativeAdModel.class,
            ItemsCountTipModel.class,
            AggregatedReplyCommentItem.class,
            EnterStarRankingMessage.class,
            ExploreSection.class,
            TrendPaddingModel.class,
            ParbatAdModel.class,
            TopCardModel.class,
            AskVotersAgainMessage.class,
            CheckableFriendComponent.FriendItem.class,
            RecommendModel.class,
        };
    }

    /**
     * Returns the key that identifies a model, picked by testing clazz against each class in turn
     * rather than by looking at model's runtime class. The caller must pass a model that can be
     * cast to clazz; a mismatch throws ClassCastException, and a null model throws
     * NullPointerException in every branch that reads a field. None of the branches in
     * isFieldsEqual compares the key field read here, so two models with equal content but
     * different ids keep distinct keys, and a model whose text changed keeps its key while isEqual
     * reports the change.
     */
    @Override
    public Object getIndex(Object model, Class clazz) { 
        // Stays null when no branch names clazz, which is what registered classes such as
        // TweetViewModel, BgmModel, TrendCountModel and BaseMessageContent get, and what any
        // unregistered class gets.
        Object result = null;
        // The test uses Class.equals, not instanceof, so a subclass of HomeOperationItem passed
        // with clazz set to its own class matches no branch and gets null, while the same object
        // passed with clazz = HomeOperationItem.class is cast and read here.
        if (HomeOperationItem.class.equals(clazz)) {
            // Assigning to an Object boxes a primitive key field; an object key is returned as the
            // reference the field holds, null included, so the caller can receive null even when a
            // branch matched.
            result = ((HomeOperationItem)model).id;
        } else if (LoadingModel.class.equals(clazz)) {
            // LoadingModel and NoMoreDataModel are keyed by id, while their isFieldsEqual branches
            // compare only text; two such models with the same text and different ids have
            // different keys but equal content.
            result = ((LoadingModel)model).id;
        } else if (NoMoreDataModel.class.equals(clazz)) {
            result = ((NoMoreDataModel)model).id;
        } else if (ShareCardModel.class.equals(clazz)) {
            result = ((ShareCardModel)model).id;
        } else if (TopCardModel.class.equals(clazz)) {
            // TopCardModel and TopCardPaddingModel have a key here but no branch in isFieldsEqual
            // or computeHash, so their content is compared by their own equals and their hash is
            // always -1.
            result = ((TopCardModel)model).id;
        } else if (TopCardPaddingModel.class.equals(clazz)) {
            result = ((TopCardPaddingModel)model).id;
        } else if (ExploreBannerModel.class.equals(clazz)) {
            // ExploreBannerModel is keyed by id, whereas its content for equality and hashing is
            // bannerBeanList plus type; changing the banners keeps the key and changes the
            // content.
            result = ((ExploreBannerModel)model).id;
        } else if (ExploreSection.class.equals(clazz)) {
            result = ((ExploreSection)model).id;
        } else if (ImageAttachment.Item.class.equals(clazz)) {
            // ImageAttachment.Item is keyed by id, while equality looks only at width, height and
            // orientation; two different images of the same size and orientation keep separate
            // keys but compare equal.
            result = ((ImageAttachment.Item)model).id;
        } else if (BackgroundModel.class.equals(clazz)) {
            result = ((BackgroundModel)model).id;
        } else if (PlayDetailShareModel.class.equals(clazz)) {
            // PlayDetailShareModel here and ShareModel below both use id as key, and both compare
            // only iconRes and titleRes as content.
            result = ((PlayDetailShareModel)model).id;
        } else if (ShareModel.class.equals(clazz)) {
            result = ((ShareModel)model).id;
        } else if (LocationHeaderModel.class.equals(clazz)) {
            // LocationHeaderModel is keyed by id, and its only compared field is selected, so its
            // content can take just two states.
            result = ((LocationHeaderModel)model).id;
        } else if (LocationItemModel.class.equals(clazz)) {
            result = ((LocationItemModel)model).id;
        } else if (AskVotersStartMessage.class.equals(clazz)) {
            // AskVotersStartMessage is the only message type here keyed by a field named index;
            // every other message and content type from AskVotersFollowersMessage through
            // OutStarRankingMessage reads legoIndex, so renaming either field needs the matching
            // branch changed.
            result = ((AskVotersStartMessage)model).index;
        } else if (AskVotersFollowersMessage.class.equals(clazz)) {
            // AskVotersFollowersMessage and AskVotersAgainMessage share a key field and, in
            // isFieldsEqual, compare only userModels, so their content changes only when that
            // value changes.
            result = ((AskVotersFollowersMessage)model).legoIndex;
        } else if (AskVotersAgainMessage.class.equals(clazz)) {
            result = ((AskVotersAgainMessage)model).legoIndex;
        } else if (BestSoloMessage.class.equals(clazz)) {
            result = ((BestSoloMessage)model).legoIndex;
        } else if (GiftRankingMessage.class.equals(clazz)) {
            result = ((GiftRankingMessage)model).legoIndex;
        } else if (SharedRankingItem.class.equals(clazz)) {
            result = ((SharedRankingItem)model).legoIndex;
        } else if (StarRankingMessage.class.equals(clazz)) {
            result = ((StarRankingMessage)model).legoIndex;
        } else if (FollowingUserList.class.equals(clazz)) {
            result = ((FollowingUserList)model).legoIndex;
        } else if (FollowingLikeRecordPair.class.equals(clazz)) {
            // The FollowingLikeRecordPair and FollowingLikeRecordMultiple keys come from the same
            // field name, but the two classes never match each other in isEqual, whose class check
            // comes before any field is read.
            result = ((FollowingLikeRecordPair)model).legoIndex;
        } else if (FollowingLikeRecordMultiple.class.equals(clazz)) {
            result = ((FollowingLikeRecordMultiple)model).legoIndex;
        } else if (FollowingGiftMultiCover.class.equals(clazz)) {
            result = ((FollowingGiftMultiCover)model).legoIndex;
        } else if (FollowingNewRecord.class.equals(clazz)) {
            result = ((FollowingNewRecord)model).legoIndex;
        } else if (FollowingNewCollaboration.class.equals(clazz)) {
            result = ((FollowingNewCollaboration)model).legoIndex;
        } else if (FollowingNewComment.class.equals(clazz)) {
            // FollowingNewComment is keyed by legoIndex while its content is userModels plus
            // commentContent; the same split holds for ReplyCommentItem, CommentContent,
            // CommentReplyContent and CommentPraisedContent below.
            result = ((FollowingNewComment)model).legoIndex;
        } else if (FollowingPraiseComment.class.equals(clazz)) {
            result = ((FollowingPraiseComment)model).legoIndex;
        } else if (AggregatedReplyCommentItem.class.equals(clazz)) {
            // AggregatedReplyCommentItem and ReplyCommentItem are separate exact classes, so each
            // needs its own branch; neither reaches the other's key through inheritance, because
            // the chain compares classes with equals.
            result = ((AggregatedReplyCommentItem)model).legoIndex;
        } else if (ReplyCommentItem.class.equals(clazz)) {
            result = ((ReplyCommentItem)model).legoIndex;
        } else if (RepostRecordingItem.class.equals(clazz)) {
            result = ((RepostRecordingItem)model).legoIndex;
        } else if (GiftRecordingItem.class.equals(clazz)) {
            result = ((GiftRecordingItem)model).legoIndex;
        } else if (InviteCollaborationItem.class.equals(clazz)) {
            result = ((InviteCollaborationItem)model).legoIndex;
        } else if (VoteProgressContent.class.equals(clazz)) {
            // VoteProgressContent and VoteStartContent both compare content and actionUrl, so only
            // the exact class and legoIndex tell a progress model from a start model with the same
            // text.
            result = ((VoteProgressContent)model).legoIndex;
        } else if (VoteStartContent.class.equals(clazz)) {
            result = ((VoteStartContent)model).legoIndex;
        } else if (CommentPraisedContent.class.equals(clazz)) {
            result = ((CommentPraisedContent)model).legoIndex;
        } else if (CommentReplyContent.class.equals(clazz)) {
            result = ((CommentReplyContent)model).legoIndex;
        } else if (ShareToFriendContent.class.equals(clazz)) {
            result = ((ShareToFriendContent)model).legoIndex;
        } else if (InviteCollabContent.class.equals(clazz)) {
            result = ((InviteCollabContent)model).legoIndex;
        } else if (FollowingContent.class.equals(clazz)) {
            result = ((FollowingContent)model).legoIndex;
        } else if (FollowingAggregateContent.class.equals(clazz)) {
            // FollowingAggregateContent, LikeAggregateContent and RepostContent carry a
            // totalUserNum that is part of their content, not their key, so a changed count keeps
            // the same legoIndex.
            result = ((FollowingAggregateContent)model).legoIndex;
        } else if (NewFansContent2.class.equals(clazz)) {
            result = ((NewFansContent2)model).legoIndex;
        } else if (LikeAggregateContent.class.equals(clazz)) {
            result = ((LikeAggregateContent)model).legoIndex;
        } else if (GiftAggregationContent.class.equals(clazz)) {
            result = ((GiftAggregationContent)model).legoIndex;
        } else if (GiftContent.class.equals(clazz)) {
            result = ((GiftContent)model).legoIndex;
        } else if (FacebookFollowContent.class.equals(clazz)) {
            result = ((FacebookFollowContent)model).legoIndex;
        } else if (RecommendFollowContent.class.equals(clazz)) {
            result = ((RecommendFollowContent)model).legoIndex;
        } else if (PymkFollowContent.class.equals(clazz)) {
            result = ((PymkFollowContent)model).legoIndex;
        } else if (CommentContent.class.equals(clazz)) {
            result = ((CommentContent)model).legoIndex;
        } else if (RepostContent.class.equals(clazz)) {
            result = ((RepostContent)model).legoIndex;
        } else if (RelivePushMessage.class.equals(clazz)) {
            // RelivePushMessage and ReliveShareContent both compare userModels and coverNum as
            // content; the key comes from legoIndex for both.
            result = ((RelivePushMessage)model).legoIndex;
        } else if (ReliveShareContent.class.equals(clazz)) {
            result = ((ReliveShareContent)model).legoIndex;
        } else if (RepostImageContent.class.equals(clazz)) {
            result = ((RepostImageContent)model).legoIndex;
        } else if (RepostVideoContent.class.equals(clazz)) {
            result = ((RepostVideoContent)model).legoIndex;
        } else if (NewFansContent.class.equals(clazz)) {
            result = ((NewFansContent)model).legoIndex;
        } else if (CollaborationJoinContent.class.equals(clazz)) {
            result = ((CollaborationJoinContent)model).legoIndex;
        } else if (KtvMessageItem.class.equals(clazz)) {
            // KtvMessageItem and LiveMessageItem compare the same three fields (userModels,
            // actionUrl, content) and differ here only in class and legoIndex value.
            result = ((KtvMessageItem)model).legoIndex;
        } else if (LiveMessageItem.class.equals(clazz)) {
            result = ((LiveMessageItem)model).legoIndex;
        } else if (FreeGiftMessage.class.equals(clazz)) {
            // The system notices from FreeGiftMessage to OutStarRankingMessage are keyed by
            // legoIndex; FreeGiftMessage's content is two counts, compared with == in
            // isFieldsEqual.
            result = ((FreeGiftMessage)model).legoIndex;
        } else if (SongTrendingMessage.class.equals(clazz)) {
            result = ((SongTrendingMessage)model).legoIndex;
        } else if (FollowUserMessage.class.equals(clazz)) {
            result = ((FollowUserMessage)model).legoIndex;
        } else if (BestSoloNotice.class.equals(clazz)) {
            result = ((BestSoloNotice)model).legoIndex;
        } else if (EnterGiftRankingMessage.class.equals(clazz)) {
            result = ((EnterGiftRankingMessage)model).legoIndex;
        } else if (MostSharedRankingMessage.class.equals(clazz)) {
            result = ((MostSharedRankingMessage)model).legoIndex;
        } else if (SongTopMessage.class.equals(clazz)) {
            result = ((SongTopMessage)model).legoIndex;
        } else if (EnterStarRankingMessage.class.equals(clazz)) {
            result = ((EnterStarRankingMessage)model).legoIndex;
        } else if (OutGiftRankingMessage.class.equals(clazz)) {
            result = ((OutGiftRankingMessage)model).legoIndex;
        } else if (OutStarRankingMessage.class.equals(clazz)) {
            result = ((OutStarRankingMessage)model).legoIndex;
        } else if (RecommendTitleModel.class.equals(clazz)) {
            // From here the detail, profile and list models switch back to id as their key.
            result = ((RecommendTitleModel)model).id;
        } else if (NoMoreMessageModel.class.equals(clazz)) {
            result = ((NoMoreMessageModel)model).id;
        } else if (PlayEmptyModel.class.equals(clazz)) {
            // PlayEmptyModel has a key but no equality or hash branch, so its content comparison
            // falls to its own equals and its hash is -1.
            result = ((PlayEmptyModel)model).id;
        } else if (PartlyModel.class.equals(clazz)) {
            result = ((PartlyModel)model).id;
        } else if (CollabRecordModel.class.equals(clazz)) {
            result = ((CollabRecordModel)model).id;
        } else if (AudioModel.class.equals(clazz)) {
            result = ((AudioModel)model).id;
        } else if (CommentModel.class.equals(clazz)) {
            // CommentModel is keyed by id, and its compared content is only liked, expanded and
            // likeCount; ReplyModel, next, has a key but no equality or hash branch.
            result = ((CommentModel)model).id;
        } else if (ReplyModel.class.equals(clazz)) {
            result = ((ReplyModel)model).id;
        } else if (CommentCountModel.class.equals(clazz)) {
            result = ((CommentCountModel)model).id;
        } else if (EmptyModel.class.equals(clazz)) {
            // Every EmptyModel gets the same key, the boxed Integer -1, whatever its fields hold;
            // model is not read, so a null model does not throw here.
            result = -1;
        } else if (RepostModel.class.equals(clazz)) {
            result = ((RepostModel)model).id;
        } else if (TweetItem.class.equals(clazz)) {
            result = ((TweetItem)model).id;
        } else if (ExhibitModel.class.equals(clazz)) {
            result = ((ExhibitModel)model).id;
        } else if (AvatarModel.class.equals(clazz)) {
            result = ((AvatarModel)model).id;
        } else if (BlockedUserModel.class.equals(clazz)) {
            result = ((BlockedUserModel)model).id;
        } else if (RecordingModel.class.equals(clazz)) {
            result = ((RecordingModel)model).id;
        } else if (RecommendModel.class.equals(clazz)) {
            result = ((RecommendModel)model).id;
        } else if (LoadMoreModel.class.equals(clazz)) {
            // LoadMoreModel and LoadTipsModel have keys but no equality or hash branches, so
            // isEqual relies on their own equals and computeHash returns -1.
            result = ((LoadMoreModel)model).id;
        } else if (LoadTipsModel.class.equals(clazz)) {
            result = ((LoadTipsModel)model).id;
        } else if (BannerModel.class.equals(clazz)) {
            result = ((BannerModel)model).id;
        } else if (TrendAdultViewModel.class.equals(clazz)) {
            // Every TrendAdultViewModel shares this one String key, and model is not read, so the
            // key cannot tell two instances apart; only the acceded field in isFieldsEqual
            // distinguishes them.
            result = "TrendAdultViewModel";
        } else if (TrendRecordingViewModel.class.equals(clazz)) {
            // TrendRecordingViewModel is keyed by index and has no equality or hash branch.
            result = ((TrendRecordingViewModel)model).index;
        } else if (ClickSplitLineModel.class.equals(clazz)) {
            // ClickSplitLineModel is keyed by its index field; it has no branch in isFieldsEqual
            // or computeHash, so it is compared with its own equals and hashes to -1.
            result = ((ClickSplitLineModel)model).index;
        } else if (ClickSplitLineModel.class.equals(clazz)) {
            result = ((ClickSplitLineModel)model).content;
        } else if (ClickSplitLineModel.class.equals(clazz)) {
            result = ((ClickSplitLineModel)model).callback;
        } else if (ClickSplitLineModel.class.equals(clazz)) {
            result = ((ClickSplitLineModel)model).link;
        } else if (ClickSplitLineModel.class.equals(clazz)) {
            result = ((ClickSplitLineModel)model).isLoading;
        } else if (ItemsCountTipModel.class.equals(clazz)) {
            // ItemsCountTipModel is keyed by id and likewise has no equality or hash branch.
            result = ((ItemsCountTipModel)model).id;
        } else if (ItemsCountTipModel.class.equals(clazz)) {
            result = ((ItemsCountTipModel)model).content;
        } else if (GuideModel.class.equals(clazz)) {
            // GuideModel is keyed by id, while its content is guideCard alone.
            result = ((GuideModel)model).id;
        } else if (TrendItem.class.equals(clazz)) {
            result = ((TrendItem)model).id;
        } else if (TrendHeaderItem.class.equals(clazz)) {
            result = ((TrendHeaderItem)model).id;
        } else if (TrendCardModel.class.equals(clazz)) {
            // TrendCardModel and TrendTitleModel have id keys but no equality or hash branches.
            result = ((TrendCardModel)model).id;
        } else if (TrendTitleModel.class.equals(clazz)) {
            result = ((TrendTitleModel)model).id;
        } else if (GridRecommendModel.class.equals(clazz)) {
            result = ((GridRecommendModel)model).id;
        } else if (RecommendListModel.class.equals(clazz)) {
            result = ((RecommendListModel)model).id;
        } else if (TrendRecordingPublishBarViewModel.class.equals(clazz)) {
            // TrendRecordingPublishBarViewModel is keyed by recordingDbId, while equality uses
            // state, cover and progress, so progress updates keep the key and change the content.
            result = ((TrendRecordingPublishBarViewModel)model).recordingDbId;
        } else if (SplitLineModel.class.equals(clazz)) {
            result = ((SplitLineModel)model).id;
        } else if (TrendPaddingModel.class.equals(clazz)) {
            result = ((TrendPaddingModel)model).id;
        } else if (TrendImageTweetViewModel.class.equals(clazz)) {
            // The tweet view models here are keyed by index; TrendImageTweetViewModel compares
            // only images, and TrendRecordingTweetViewModel, TrendRecordingDetailTweetViewModel,
            // TrendPlainTweetViewModel and ContainerTweetViewModel have no equality or hash branch
            // at all.
            result = ((TrendImageTweetViewModel)model).index;
        } else if (TrendRecordingTweetViewModel.class.equals(clazz)) {
            result = ((TrendRecordingTweetViewModel)model).index;
        } else if (TrendRecordingDetailTweetViewModel.class.equals(clazz)) {
            result = ((TrendRecordingDetailTweetViewModel)model).index;
        } else if (TrendTweetPublishBarViewModel.class.equals(clazz)) {
            // TrendTweetPublishBarViewModel is keyed by jobId, which its equality branch does not
            // compare; draftId, state, cover and progress form its content, so two bars with the
            // same draft and different jobIds keep separate keys.
            result = ((TrendTweetPublishBarViewModel)model).jobId;
        } else if (TrendPublishTweetViewModel.class.equals(clazz)) {
            // TrendPublishTweetViewModel is keyed by index, while jobId and draftId are part of
            // its compared content rather than its key.
            result = ((TrendPublishTweetViewModel)model).index;
        } else if (TrendPlainTweetViewModel.class.equals(clazz)) {
            result = ((TrendPlainTweetViewModel)model).index;
        } else if (VideoTweetViewModel.class.equals(clazz)) {
            // VideoTweetViewModel is keyed by index, and its equality branch compares only video.
            result = ((VideoTweetViewModel)model).index;
        } else if (ContainerTweetViewModel.class.equals(clazz)) {
            result = ((ContainerTweetViewModel)model).index;
        } else if (CreateEntranceComponent.Model.class.equals(clazz)) {
            // From CreateEntranceComponent.Model to the end of the chain, every key is the model's
            // id field.
            result = ((CreateEntranceComponent.Model)model).id;
        } else if (TagDetailModel.class.equals(clazz)) {
            result = ((TagDetailModel)model).id;
        } else if (AtUserComponent.Model.class.equals(clazz)) {
            result = ((AtUserComponent.Model)model).id;
        } else if (RemoveTopicModel.class.equals(clazz)) {
            // RemoveTopicModel has a key but no equality or hash branch, unlike TopicModel2 and
            // CategoryModel below.
            result = ((RemoveTopicModel)model).id;
        } else if (TopicModel2.class.equals(clazz)) {
            result = ((TopicModel2)model).id;
        } else if (CategoryModel.class.equals(clazz)) {
            result = ((CategoryModel)model).id;
        } else if (TopicRankModel.class.equals(clazz)) {
            result = ((TopicRankModel)model).id;
        } else if (FindFriendModel.class.equals(clazz)) {
            result = ((FindFriendModel)model).id;
        } else if (SectionModel.class.equals(clazz)) {
            // SectionModel is keyed by id and has no equality or hash branch.
            result = ((SectionModel)model).id;
        } else if (ChatPostModel.class.equals(clazz)) {
            result = ((ChatPostModel)model).id;
        } else if (NativeAdModel.class.equals(clazz)) {
            result = ((NativeAdModel)model).id;
        } else if (ParbatAdModel.class.equals(clazz)) {
            // ParbatAdModel has a key but no equality or hash branch, while NativeAdModel,
            // AdNoCoverModel and AdCardModel compare and hash their ad field.
            result = ((ParbatAdModel)model).id;
        } else if (SendCollabComponent.CollabItem.class.equals(clazz)) {
            // SendCollabComponent.CollabItem and PlayControlComponent.PlayControlModel have keys
            // but no equality or hash branches.
            result = ((SendCollabComponent.CollabItem)model).id;
        } else if (PlayControlComponent.PlayControlModel.class.equals(clazz)) {
            result = ((PlayControlComponent.PlayControlModel)model).id;
        } else if (AdNoCoverModel.class.equals(clazz)) {
            result = ((AdNoCoverModel)model).id;
        } else if (AdCardModel.class.equals(clazz)) {
            result = ((AdCardModel)model).id;
        } else if (CheckableFriendComponent.FriendItem.class.equals(clazz)) {
            result = ((CheckableFriendComponent.FriendItem)model).id;
        } else if (ShareCellComponent.ShareCellModel.class.equals(clazz)) {
            result = ((ShareCellComponent.ShareCellModel)model).id;
        }
        // The result may be null both when no branch matched and when a matched key field itself
        // holds null; the method does not tell these cases apart.
        return result;
    }

    /**
     * Compares two values for content equality, recursing through Lists and arrays and handing any
     * other pair to isFieldsEqual with m1's exact runtime class. It is also the comparer that
     * every branch of isFieldsEqual uses for reference fields, so nested models, their lists and
     * plain values such as Strings all come back through here. Example: two distinct String
     * objects holding "a" pass the identity, null and class checks, are neither List nor array,
     * and reach isFieldsEqual with String.class, which has no branch there and returns
     * "a".equals("a"), so true.
     */
    @Override
    public boolean isEqual(Object m1, Object m2) {
        // Starts true so the List and array branches only need to clear it on a size mismatch; an
        // element mismatch returns false directly.
        boolean result = true;
        // The identity test also covers both arguments being null, which returns true before the
        // null check below could report false.
        if (m1 == m2) { return true; }
        // Exactly one null gives false; checking this first keeps the class test below from
        // calling getClass on null.
        if (m1 == null || m2 == null) {
            result = false;
        } else if (!m1.getClass().equals(m2.getClass())) {
            result = false;
        } else if (m1 instanceof List) {
            List l1 = (List) m1;
            List l2 = (List) m2;
            int sz1 = l1.size();
            int sz2 = l2.size();
            // Lists of different length are unequal without any element being read.
            if (sz1 != sz2) {
                result = false;
            } else {
                // Elements are compared pairwise in index order through isEqual, so nulls, nested
                // lists and registered models inside the list follow the same rules; the first
                // mismatch returns false and skips the rest. Example: ["x", null] against another
                // ["x", null] matches "x" through String.equals and the nulls through the identity
                // test, leaving result true.
                for (int i = 0, sz = sz1; i < sz; i++) {
                    if (!isEqual(l1.get(i), l2.get(i))) {
                        return false;
                    }
                }
            }
        } else if (m1.getClass().isArray()) {
            int sz1 = Array.getLength(m1);
            int sz2 = Array.getLength(m2);
            if (sz1 != sz2) {
                result = false;
            } else {
                for (int i = 0, sz = sz1; i < sz; i++) {
                    // Array.get boxes primitive elements, so two int[] {1, 2} arrays compare
                    // element 0 as Integer 1 against Integer 1; that pair reaches isFieldsEqual
                    // with Integer.class and ends in Integer.equals. Arrays of models recurse into
                    // the models' own branches instead.
                    if (!isEqual(Array.get(m1, i), Array.get(m2, i))) {
                        return false;
                    }
                }
            }
        } else {
            // Any other non-null pair of the same class goes to isFieldsEqual keyed on m1's
            // runtime class, so a subclass of a registered model uses a branch only if its own
            // class has one; otherwise it gets m1.equals(m2).
            result = isFieldsEqual(m1, m2, m1.getClass());
        }
        return result;
    }

    /**
     * Decides equality by comparing a chosen set of fields for the exact class clazz: reference
     * fields go through isEqual and the rest through ==. Callers must pass two objects castable to
     * clazz; isEqual ensures this by passing the shared runtime class of two non-null values. A
     * class without a branch, registered ones such as TopCardModel, SectionModel and
     * PlayControlComponent.PlayControlModel included, gets m1.equals(m2) from the final else.
     */
    @Override
    public boolean isFieldsEqual(Object m1, Object m2, Class clazz) {
        // Starts false; a branch sets it true only when every listed comparison holds, and because
        // && short-circuits, no field after the first mismatch is compared.
        boolean result = false;
        if (FollowingNewRecord.class.equals(clazz)) {
            // The casts rely on clazz alone, so a direct caller passing an m2 of another type gets
            // a ClassCastException here rather than false.
            FollowingNewRecord a = (FollowingNewRecord)m1;
            FollowingNewRecord b = (FollowingNewRecord)m2;
            // Two FollowingNewRecord models are equal when userModels and recordingName match;
            // legoIndex, their key in getIndex, is not compared. userModels goes through isEqual,
            // so a List there is compared element by element with each element's own branch.
            if (isEqual(a.userModels, b.userModels) && isEqual(a.recordingName, b.recordingName)) {
                result = true;
            }
        } else if (ActionMessageContent.class.equals(clazz)) {
            ActionMessageContent a = (ActionMessageContent)m1;
            ActionMessageContent b = (ActionMessageContent)m2;
            // Only actionUrl decides equality for ActionMessageContent, so instances that differ
            // in any other field still compare equal.
            if (isEqual(a.actionUrl, b.actionUrl)) {
                result = true;
            }
        } else if (FollowingLikeRecordMultiple.class.equals(clazz)) {
            FollowingLikeRecordMultiple a = (FollowingLikeRecordMultiple)m1;
            FollowingLikeRecordMultiple b = (FollowingLikeRecordMultiple)m2;
            // recordingNum goes through isEqual, as a reference value, while similar counters in
            // other branches use ==; the choice follows each field's declared kind.
            if (isEqual(a.recordingNum, b.recordingNum) && isEqual(a.userModels, b.userModels) && isEqual(a.recordingInfoModels, b.recordingInfoModels)) {
                result = true;
            }
        } else if (GridRecommendModel.class.equals(clazz)) {
            GridRecommendModel a = (GridRecommendModel)m1;
            GridRecommendModel b = (GridRecommendModel)m2;
            // GridRecommendModel, RecommendListModel and TrendItem compare the same four fields,
            // but an instance of one is never equal to an instance of another, because isEqual
            // rejects differing classes before reaching here.
            if (isEqual(a.title, b.title) && isEqual(a.actionUrl, b.actionUrl) && isEqual(a.actionText, b.actionText) && isEqual(a.recommendList, b.recommendList)) {
                result = true;
            }
        } else if (CollaborationJoinContent.class.equals(clazz)) {
            CollaborationJoinContent a = (CollaborationJoinContent)m1;
            CollaborationJoinContent b = (CollaborationJoinContent)m2;
            // CollaborationJoinContent uses the same pair of fields as FollowingNewRecord:
            // userModels and recordingName.
            if (isEqual(a.userModels, b.userModels) && isEqual(a.recordingName, b.recordingName)) {
                result = true;
            }
        } else if (FollowingContent.class.equals(clazz)) {
            FollowingContent a = (FollowingContent)m1;
            FollowingContent b = (FollowingContent)m2;
            // contextType goes through isEqual, so a null contextType equals only another null
            // one, by the identity test in isEqual.
            if (isEqual(a.contextType, b.contextType) && isEqual(a.userModels, b.userModels) && isEqual(a.text, b.text)) {
                result = true;
            }
        } else if (AtUserComponent.Model.class.equals(clazz)) {
            AtUserComponent.Model a = (AtUserComponent.Model)m1;
            AtUserComponent.Model b = (AtUserComponent.Model)m2;
            // AtUserComponent.Model compares the four displayed strings; its id, used as its key,
            // is left out.
            if (isEqual(a.userName, b.userName) && isEqual(a.avatarUrl, b.avatarUrl) && isEqual(a.signature, b.signature) && isEqual(a.verifiedInfo, b.verifiedInfo)) {
                result = true;
            }
        } else if (FollowingPraiseComment.class.equals(clazz)) {
            FollowingPraiseComment a = (FollowingPraiseComment)m1;
            FollowingPraiseComment b = (FollowingPraiseComment)m2;
            // FollowingPraiseComment and AggregatedReplyCommentItem compare the same four fields
            // in the same order.
            if (isEqual(a.commentNum, b.commentNum) && isEqual(a.userModels, b.userModels) && isEqual(a.recordingName, b.recordingName) && isEqual(a.commentContent, b.commentContent)) {
                result = true;
            }
        } else if (AdNoCoverModel.class.equals(clazz)) {
            AdNoCoverModel a = (AdNoCoverModel)m1;
            AdNoCoverModel b = (AdNoCoverModel)m2;
            // A single field decides AdNoCoverModel equality; whether two ads match is settled by
            // isEqual on ad, so by ad's own branch if its class has one, or by its equals.
            if (isEqual(a.ad, b.ad)) {
                result = true;
            }
        } else if (ReplyCommentItem.class.equals(clazz)) {
            ReplyCommentItem a = (ReplyCommentItem)m1;
            ReplyCommentItem b = (ReplyCommentItem)m2;
            // ReplyCommentItem compares userModels and commentContent, the same pair as
            // FollowingNewComment, CommentContent, CommentReplyContent and CommentPraisedContent.
            if (isEqual(a.userModels, b.userModels) && isEqual(a.commentContent, b.commentContent)) {
                result = true;
            }
        } else if (KtvMessageItem.class.equals(clazz)) {
            KtvMessageItem a = (KtvMessageItem)m1;
            KtvMessageItem b = (KtvMessageItem)m2;
            // KtvMessageItem compares userModels, actionUrl and content; LiveMessageItem further
            // down compares the same three.
            if (isEqual(a.userModels, b.userModels) && isEqual(a.actionUrl, b.actionUrl) && isEqual(a.content, b.content)) {
                result = true;
            }
        } else if (TrendRecordingBean.class.equals(clazz)) {
            TrendRecordingBean a = (TrendRecordingBean)m1;
            TrendRecordingBean b = (TrendRecordingBean)m2;
            // Thirteen comparisons decide TrendRecordingBean equality; singSongRank and isClicked
            // use ==, the rest isEqual. A change to isClicked alone therefore makes two otherwise
            // identical beans unequal.
            if (isEqual(a.recording, b.recording) && isEqual(a.user, b.user) && isEqual(a.song, b.song) && isEqual(a.sharedByUserModel, b.sharedByUserModel) && isEqual(a.invitedUserModel, b.invitedUserModel) && isEqual(a.contest, b.contest) && isEqual(a.starModel, b.starModel) && isEqual(a.usherModel, b.usherModel) && a.singSongRank == b.singSongRank && isEqual(a.rankTags, b.rankTags) && isEqual(a.rankTagInfo, b.rankTagInfo) && a.isClicked == b.isClicked && isEqual(a.containerType, b.containerType)) {
                result = true;
            }
        } else if (BannerModel.class.equals(clazz)) {
            BannerModel a = (BannerModel)m1;
            BannerModel b = (BannerModel)m2;
            // BannerModel equality is decided by banners alone, through isEqual, so a List of
            // banners is compared element by element.
            if (isEqual(a.banners, b.banners)) {
                result = true;
            }
        } else if (ExploreBannerModel.class.equals(clazz)) {
            ExploreBannerModel a = (ExploreBannerModel)m1;
            ExploreBannerModel b = (ExploreBannerModel)m2;
            // type is compared with == after bannerBeanList; both must match.
            if (isEqual(a.bannerBeanList, b.bannerBeanList) && a.type == b.type) {
                result = true;
            }
        } else if (HomeOperationItem.class.equals(clazz)) {
            HomeOperationItem a = (HomeOperationItem)m1;
            HomeOperationItem b = (HomeOperationItem)m2;
            // HomeOperationItem compares its five display fields and leaves out id, which getIndex
            // uses as its key.
            if (isEqual(a.title, b.title) && isEqual(a.actionUrl, b.actionUrl) && isEqual(a.cover, b.cover) && isEqual(a.logo, b.logo) && isEqual(a.gifCover, b.gifCover)) {
                result = true;
            }
        } else if (FollowingNewComment.class.equals(clazz)) {
            FollowingNewComment a = (FollowingNewComment)m1;
            FollowingNewComment b = (FollowingNewComment)m2;
            if (isEqual(a.userModels, b.userModels) && isEqual(a.commentContent, b.commentContent)) {
                result = true;
            }
        } else if (VoteStartContent.class.equals(clazz)) {
            VoteStartContent a = (VoteStartContent)m1;
            VoteStartContent b = (VoteStartContent)m2;
            // VoteStartContent and VoteProgressContent both compare content and actionUrl and
            // nothing else.
            if (isEqual(a.content, b.content) && isEqual(a.actionUrl, b.actionUrl)) {
                result = true;
            }
        } else if (FollowingGiftMultiCover.class.equals(clazz)) {
            FollowingGiftMultiCover a = (FollowingGiftMultiCover)m1;
            FollowingGiftMultiCover b = (FollowingGiftMultiCover)m2;
            // FollowingGiftMultiCover compares four fields, coverNum through isEqual like the
            // three lists beside it.
            if (isEqual(a.coverNum, b.coverNum) && isEqual(a.giftInfoModels, b.giftInfoModels) && isEqual(a.userModels, b.userModels) && isEqual(a.recordingInfoModels, b.recordingInfoModels)) {
                result = true;
            }
        } else if (CommentContent.class.equals(clazz)) {
            CommentContent a = (CommentContent)m1;
            CommentContent b = (CommentContent)m2;
            if (isEqual(a.userModels, b.userModels) && isEqual(a.commentContent, b.commentContent)) {
                result = true;
            }
        } else if (TweetViewModel.class.equals(clazz)) {
            TweetViewModel a = (TweetViewModel)m1;
            TweetViewModel b = (TweetViewModel)m2;
            // TweetViewModel is decided by twenty-seven comparisons; isShow and isShowAdult use
            // ==, the rest isEqual. repost goes through isEqual, so a repost holding another
            // TweetViewModel is compared by this same branch again, one level deeper. Counters
            // such as likeNum, commentNum, rePostNum and shareNum are part of equality, so any
            // count change makes two tweets unequal.
            if (isEqual(a.tweetId, b.tweetId) && isEqual(a.user, b.user) && isEqual(a.tweetType, b.tweetType) && isEqual(a.commentStatus, b.commentStatus) && isEqual(a.isPublic, b.isPublic) && isEqual(a.isLiked, b.isLiked) && isEqual(a.userId, b.userId) && isEqual(a.textLayout, b.textLayout) && isEqual(a.location, b.location) && isEqual(a.isTop, b.isTop) && isEqual(a.language, b.language) && isEqual(a.likeNum, b.likeNum) && isEqual(a.displayNum, b.displayNum) && isEqual(a.webDesc, b.webDesc) && isEqual(a.webUrl, b.webUrl) && a.isShow == b.isShow && isEqual(a.isFavored, b.isFavored) && isEqual(a.isCommentOpen, b.isCommentOpen) && isEqual(a.commentNum, b.commentNum) && isEqual(a.rePostNum, b.rePostNum) && isEqual(a.repost, b.repost) && isEqual(a.grade, b.grade) && a.isShowAdult == b.isShowAdult && isEqual(a.tweetSymbol, b.tweetSymbol) && isEqual(a.topics, b.topics) && isEqual(a.corerBean, b.corerBean) && isEqual(a.shareNum, b.shareNum)) {
                result = true;
            }
        } else if (TrendTweetPublishBarViewModel.class.equals(clazz)) {
            TrendTweetPublishBarViewModel a = (TrendTweetPublishBarViewModel)m1;
            TrendTweetPublishBarViewModel b = (TrendTweetPublishBarViewModel)m2;
            // draftId, state and progress use ==, cover uses isEqual; jobId, this model's key in
            // getIndex, is not compared.
            if (a.draftId == b.draftId && a.state == b.state && isEqual(a.cover, b.cover) && a.progress == b.progress) {
                result = true;
            }
        } else if (MostSharedRankingMessage.class.equals(clazz)) {
            MostSharedRankingMessage a = (MostSharedRankingMessage)m1;
            MostSharedRankingMessage b = (MostSharedRankingMessage)m2;
            // MostSharedRankingMessage compares rankingNum, recordingName and actionUrl, the same
            // three fields as SharedRankingItem below.
            if (a.rankingNum == b.rankingNum && isEqual(a.recordingName, b.recordingName) && isEqual(a.actionUrl, b.actionUrl)) {
                result = true;
            }
        } else if (GuideModel.class.equals(clazz)) {
            GuideModel a = (GuideModel)m1;
            GuideModel b = (GuideModel)m2;
            // GuideModel equality rests on guideCard alone.
            if (isEqual(a.guideCard, b.guideCard)) {
                result = true;
            }
        } else if (SharedRankingItem.class.equals(clazz)) {
            SharedRankingItem a = (SharedRankingItem)m1;
            SharedRankingItem b = (SharedRankingItem)m2;
            if (a.rankingNum == b.rankingNum && isEqual(a.recordingName, b.recordingName) && isEqual(a.actionUrl, b.actionUrl)) {
                result = true;
            }
        } else if (PlayDetailShareModel.class.equals(clazz)) {
            PlayDetailShareModel a = (PlayDetailShareModel)m1;
            PlayDetailShareModel b = (PlayDetailShareModel)m2;
            // PlayDetailShareModel compares only iconRes and titleRes with ==; ShareModel below
            // has an identical branch.
            if (a.iconRes == b.iconRes && a.titleRes == b.titleRes) {
                result = true;
            }
        } else if (NoMoreDataModel.class.equals(clazz)) {
            NoMoreDataModel a = (NoMoreDataModel)m1;
            NoMoreDataModel b = (NoMoreDataModel)m2;
            // NoMoreDataModel compares only text, and NoMoreMessageModel and LoadingModel below do
            // the same.
            if (isEqual(a.text, b.text)) {
                result = true;
            }
        } else if (RecordingModel.class.equals(clazz)) {
            RecordingModel a = (RecordingModel)m1;
            RecordingModel b = (RecordingModel)m2;
            // RecordingModel compares four references and playing with ==, so toggling playing
            // alone changes equality.
            if (isEqual(a.cover, b.cover) && isEqual(a.title, b.title) && isEqual(a.singer, b.singer) && isEqual(a.rank, b.rank) && a.playing == b.playing) {
                result = true;
            }
        } else if (BlockedUserModel.class.equals(clazz)) {
            BlockedUserModel a = (BlockedUserModel)m1;
            BlockedUserModel b = (BlockedUserModel)m2;
            // BlockedUserModel compares three strings through isEqual and level with ==.
            if (isEqual(a.userName, b.userName) && isEqual(a.avatarUrl, b.avatarUrl) && isEqual(a.signature, b.signature) && a.level == b.level) {
                result = true;
            }
        } else if (FollowUserMessage.class.equals(clazz)) {
            FollowUserMessage a = (FollowUserMessage)m1;
            FollowUserMessage b = (FollowUserMessage)m2;
            // FollowUserMessage needs nine fields to match; styleType uses ==, the other eight
            // isEqual.
            if (a.styleType == b.styleType && isEqual(a.userModels, b.userModels) && isEqual(a.content, b.content) && isEqual(a.actionUrl, b.actionUrl) && isEqual(a.buttonValue, b.buttonValue) && isEqual(a.isFollowed, b.isFollowed) && isEqual(a.followUserId, b.followUserId) && isEqual(a.recordingCover, b.recordingCover) && isEqual(a.recordingId, b.recordingId)) {
                result = true;
            }
        } else if (CommentModel.class.equals(clazz)) {
            CommentModel a = (CommentModel)m1;
            CommentModel b = (CommentModel)m2;
            // CommentModel equality looks only at liked, expanded and likeCount, all with ==; two
            // instances agreeing on these three are equal whatever else they hold.
            if (a.liked == b.liked && a.expanded == b.expanded && a.likeCount == b.likeCount) {
                result = true;
            }
        } else if (FollowingNewCollaboration.class.equals(clazz)) {
            FollowingNewCollaboration a = (FollowingNewCollaboration)m1;
            FollowingNewCollaboration b = (FollowingNewCollaboration)m2;
            if (isEqual(a.userModels, b.userModels) && isEqual(a.recordingName, b.recordingName)) {
                result = true;
            }
        } else if (SongTopMessage.class.equals(clazz)) {
            SongTopMessage a = (SongTopMessage)m1;
            SongTopMessage b = (SongTopMessage)m2;
            // SongTopMessage compares rankingNum with ==, and recordingName and songId through
            // isEqual.
            if (a.rankingNum == b.rankingNum && isEqual(a.recordingName, b.recordingName) && isEqual(a.songId, b.songId)) {
                result = true;
            }
        } else if (RepostRecordingItem.class.equals(clazz)) {
            RepostRecordingItem a = (RepostRecordingItem)m1;
            RepostRecordingItem b = (RepostRecordingItem)m2;
            if (isEqual(a.userModels, b.userModels) && isEqual(a.recordingName, b.recordingName)) {
                result = true;
            }
        } else if (TagDetailModel.class.equals(clazz)) {
            TagDetailModel a = (TagDetailModel)m1;
            TagDetailModel b = (TagDetailModel)m2;
            // TagDetailModel compares name and cover through isEqual and count with ==.
            if (isEqual(a.name, b.name) && isEqual(a.cover, b.cover) && a.count == b.count) {
                result = true;
            }
        } else if (SplitLineModel.class.equals(clazz)) {
            SplitLineModel a = (SplitLineModel)m1;
            SplitLineModel b = (SplitLineModel)m2;
            // SplitLineModel compares title and desc only.
            if (isEqual(a.title, b.title) && isEqual(a.desc, b.desc)) {
                result = true;
            }
        } else if (StarRankingMessage.class.equals(clazz)) {
            StarRankingMessage a = (StarRankingMessage)m1;
            StarRankingMessage b = (StarRankingMessage)m2;
            if (isEqual(a.rankingNum, b.rankingNum) && isEqual(a.userModels, b.userModels)) {
                result = true;
            }
        } else if (AdCardModel.class.equals(clazz)) {
            AdCardModel a = (AdCardModel)m1;
            AdCardModel b = (AdCardModel)m2;
            // AdCardModel, like AdNoCoverModel and NativeAdModel, is equal when its ad is equal.
            if (isEqual(a.ad, b.ad)) {
                result = true;
            }
        } else if (AskVotersStartMessage.class.equals(clazz)) {
            AskVotersStartMessage a = (AskVotersStartMessage)m1;
            AskVotersStartMessage b = (AskVotersStartMessage)m2;
            // AskVotersStartMessage compares nine reference fields, all through isEqual, including
            // recordingTagList, which is compared element by element if it is a List.
            if (isEqual(a.redirectUrl, b.redirectUrl) && isEqual(a.content, b.content) && isEqual(a.recordingTagList, b.recordingTagList) && isEqual(a.recordingId, b.recordingId) && isEqual(a.recordingCover, b.recordingCover) && isEqual(a.songName, b.songName) && isEqual(a.songId, b.songId) && isEqual(a.userId, b.userId) && isEqual(a.userName, b.userName)) {
                result = true;
            }
        } else if (FreeGiftMessage.class.equals(clazz)) {
            FreeGiftMessage a = (FreeGiftMessage)m1;
            FreeGiftMessage b = (FreeGiftMessage)m2;
            // FreeGiftMessage compares two counts with ==: current 2 and total 5 against current 2
            // and total 5 is equal, against current 3 and total 5 is not.
            if (a.currentGiftNum == b.currentGiftNum && a.totalGiftNum == b.totalGiftNum) {
                result = true;
            }
        } else if (FollowingAggregateContent.class.equals(clazz)) {
            FollowingAggregateContent a = (FollowingAggregateContent)m1;
            FollowingAggregateContent b = (FollowingAggregateContent)m2;
            // FollowingAggregateContent compares userModels and totalUserNum;
            // MultiUserMessageContent below uses the same pair.
            if (isEqual(a.userModels, b.userModels) && a.totalUserNum == b.totalUserNum) {
                result = true;
            }
        } else if (ShareCellComponent.ShareCellModel.class.equals(clazz)) {
            ShareCellComponent.ShareCellModel a = (ShareCellComponent.ShareCellModel)m1;
            ShareCellComponent.ShareCellModel b = (ShareCellComponent.ShareCellModel)m2;
            // ShareCellModel compares title, icon and packageName through isEqual and type with
            // ==.
            if (isEqual(a.title, b.title) && isEqual(a.icon, b.icon) && isEqual(a.packageName, b.packageName) && a.type == b.type) {
                result = true;
            }
        } else if (NewFansContent2.class.equals(clazz)) {
            NewFansContent2 a = (NewFansContent2)m1;
            NewFansContent2 b = (NewFansContent2)m2;
            // NewFansContent2, NewFansContent and PymkFollowContent each compare userModels and
            // isFollow.
            if (isEqual(a.userModels, b.userModels) && a.isFollow == b.isFollow) {
                result = true;
            }
        } else if (TrendHeaderItem.class.equals(clazz)) {
            TrendHeaderItem a = (TrendHeaderItem)m1;
            TrendHeaderItem b = (TrendHeaderItem)m2;
            // TrendHeaderItem equality rests on livePartyList alone.
            if (isEqual(a.livePartyList, b.livePartyList)) {
                result = true;
            }
        } else if (LocationItemModel.class.equals(clazz)) {
            LocationItemModel a = (LocationItemModel)m1;
            LocationItemModel b = (LocationItemModel)m2;
            // LocationItemModel compares four references and selected, so selecting or clearing an
            // item changes its equality.
            if (isEqual(a.name, b.name) && isEqual(a.address, b.address) && isEqual(a.distance, b.distance) && isEqual(a.location, b.location) && a.selected == b.selected) {
                result = true;
            }
        } else if (CommentReplyContent.class.equals(clazz)) {
            CommentReplyContent a = (CommentReplyContent)m1;
            CommentReplyContent b = (CommentReplyContent)m2;
            if (isEqual(a.userModels, b.userModels) && isEqual(a.commentContent, b.commentContent)) {
                result = true;
            }
        } else if (BestSoloMessage.class.equals(clazz)) {
            BestSoloMessage a = (BestSoloMessage)m1;
            BestSoloMessage b = (BestSoloMessage)m2;
            if (isEqual(a.recordingName, b.recordingName) && isEqual(a.userModels, b.userModels)) {
                result = true;
            }
        } else if (InviteCollaborationItem.class.equals(clazz)) {
            InviteCollaborationItem a = (InviteCollaborationItem)m1;
            InviteCollaborationItem b = (InviteCollaborationItem)m2;
            // InviteCollaborationItem compares recordingId, recordingName and userModels.
            if (isEqual(a.recordingId, b.recordingId) && isEqual(a.recordingName, b.recordingName) && isEqual(a.userModels, b.userModels)) {
                result = true;
            }
        } else if (BgmModel.class.equals(clazz)) {
            BgmModel a = (BgmModel)m1;
            BgmModel b = (BgmModel)m2;
            // BgmModel compares playing and selected with == before the three strings, so a change
            // of playback or selection state alone makes two instances unequal.
            if (a.playing == b.playing && a.selected == b.selected && isEqual(a.name, b.name) && isEqual(a.cover, b.cover) && isEqual(a.url, b.url)) {
                result = true;
            }
        } else if (CategoryModel.class.equals(clazz)) {
            CategoryModel a = (CategoryModel)m1;
            CategoryModel b = (CategoryModel)m2;
            // CategoryModel equality rests on name alone.
            if (isEqual(a.name, b.name)) {
                result = true;
            }
        } else if (CommentCountModel.class.equals(clazz)) {
            CommentCountModel a = (CommentCountModel)m1;
            CommentCountModel b = (CommentCountModel)m2;
            // CommentCountModel compares only count.
            if (a.count == b.count) {
                result = true;
            }
        } else if (RecommendFollowContent.class.equals(clazz)) {
            RecommendFollowContent a = (RecommendFollowContent)m1;
            RecommendFollowContent b = (RecommendFollowContent)m2;
            // RecommendFollowContent and FacebookFollowContent both compare userModels,
            // recommendUserModels and isFollow.
            if (isEqual(a.userModels, b.userModels) && isEqual(a.recommendUserModels, b.recommendUserModels) && a.isFollow == b.isFollow) {
                result = true;
            }
        } else if (CreateEntranceComponent.Model.class.equals(clazz)) {
            CreateEntranceComponent.Model a = (CreateEntranceComponent.Model)m1;
            CreateEntranceComponent.Model b = (CreateEntranceComponent.Model)m2;
            if (isEqual(a.title, b.title) && isEqual(a.icon, b.icon) && isEqual(a.actionUrl, b.actionUrl)) {
                result = true;
            }
        } else if (TrendMusicInfo.class.equals(clazz)) {
            TrendMusicInfo a = (TrendMusicInfo)m1;
            TrendMusicInfo b = (TrendMusicInfo)m2;
            // TrendMusicInfo shares its first eleven comparisons with TrendRecordingBean, then
            // adds userShared, isShowed and isShared, compares containerType last and has no
            // isClicked: fifteen comparisons in all.
            if (isEqual(a.recording, b.recording) && isEqual(a.user, b.user) && isEqual(a.song, b.song) && isEqual(a.sharedByUserModel, b.sharedByUserModel) && isEqual(a.invitedUserModel, b.invitedUserModel) && isEqual(a.contest, b.contest) && isEqual(a.starModel, b.starModel) && isEqual(a.usherModel, b.usherModel) && a.singSongRank == b.singSongRank && isEqual(a.rankTags, b.rankTags) && isEqual(a.rankTagInfo, b.rankTagInfo) && isEqual(a.userShared, b.userShared) && a.isShowed == b.isShowed && a.isShared == b.isShared && isEqual(a.containerType, b.containerType)) {
                result = true;
            }
        } else if (RelivePushMessage.class.equals(clazz)) {
            RelivePushMessage a = (RelivePushMessage)m1;
            RelivePushMessage b = (RelivePushMessage)m2;
            // RelivePushMessage and ReliveShareContent compare userModels and coverNum.
            if (isEqual(a.userModels, b.userModels) && a.coverNum == b.coverNum) {
                result = true;
            }
        } else if (TrendCountModel.class.equals(clazz)) {
            TrendCountModel a = (TrendCountModel)m1;
            TrendCountModel b = (TrendCountModel)m2;
            // TrendCountModel compares only totalCount.
            if (a.totalCount == b.totalCount) {
                result = true;
            }
        } else if (TrendRecordingPublishBarViewModel.class.equals(clazz)) {
            TrendRecordingPublishBarViewModel a = (TrendRecordingPublishBarViewModel)m1;
            TrendRecordingPublishBarViewModel b = (TrendRecordingPublishBarViewModel)m2;
            // state, cover and progress decide equality here; recordingDbId, the getIndex key, is
            // not among them.
            if (a.state == b.state && isEqual(a.cover, b.cover) && a.progress == b.progress) {
                result = true;
            }
        } else if (RepostContent.class.equals(clazz)) {
            RepostContent a = (RepostContent)m1;
            RepostContent b = (RepostContent)m2;
            if (isEqual(a.userModels, b.userModels) && a.totalUserNum == b.totalUserNum && isEqual(a.recordingName, b.recordingName)) {
                result = true;
            }
        } else if (RecordingMessageContent.class.equals(clazz)) {
            RecordingMessageContent a = (RecordingMessageContent)m1;
            RecordingMessageContent b = (RecordingMessageContent)m2;
            // RecordingMessageContent compares recordingId and recordingCover only.
            if (isEqual(a.recordingId, b.recordingId) && isEqual(a.recordingCover, b.recordingCover)) {
                result = true;
            }
        } else if (AvatarModel.class.equals(clazz)) {
            AvatarModel a = (AvatarModel)m1;
            AvatarModel b = (AvatarModel)m2;
            // AvatarModel compares type with == and name and avatarUrl through isEqual.
            if (a.type == b.type && isEqual(a.name, b.name) && isEqual(a.avatarUrl, b.avatarUrl)) {
                result = true;
            }
        } else if (FindFriendModel.class.equals(clazz)) {
            FindFriendModel a = (FindFriendModel)m1;
            FindFriendModel b = (FindFriendModel)m2;
            if (isEqual(a.title, b.title) && isEqual(a.icon, b.icon)) {
                result = true;
            }
        } else if (TrendPublishTweetViewModel.class.equals(clazz)) {
            TrendPublishTweetViewModel a = (TrendPublishTweetViewModel)m1;
            TrendPublishTweetViewModel b = (TrendPublishTweetViewModel)m2;
            // All five fields of TrendPublishTweetViewModel are compared with ==, so a changed
            // publishProcess value alone makes two instances unequal.
            if (a.publishType == b.publishType && a.publishProcess == b.publishProcess && a.isProcessSmooth == b.isProcessSmooth && a.jobId == b.jobId && a.draftId == b.draftId) {
                result = true;
            }
        } else if (ShareToFriendContent.class.equals(clazz)) {
            ShareToFriendContent a = (ShareToFriendContent)m1;
            ShareToFriendContent b = (ShareToFriendContent)m2;
            if (isEqual(a.userModels, b.userModels) && isEqual(a.recordingName, b.recordingName)) {
                result = true;
            }
        } else if (ShareModel.class.equals(clazz)) {
            ShareModel a = (ShareModel)m1;
            ShareModel b = (ShareModel)m2;
            // Same comparison as PlayDetailShareModel: iconRes and titleRes with ==.
            if (a.iconRes == b.iconRes && a.titleRes == b.titleRes) {
                result = true;
            }
        } else if (RecommendListModel.class.equals(clazz)) {
            RecommendListModel a = (RecommendListModel)m1;
            RecommendListModel b = (RecommendListModel)m2;
            if (isEqual(a.title, b.title) && isEqual(a.actionUrl, b.actionUrl) && isEqual(a.actionText, b.actionText) && isEqual(a.recommendList, b.recommendList)) {
                result = true;
            }
        } else if (TrendAdultViewModel.class.equals(clazz)) {
            TrendAdultViewModel a = (TrendAdultViewModel)m1;
            TrendAdultViewModel b = (TrendAdultViewModel)m2;
            // TrendAdultViewModel has one constant key in getIndex, so acceded is the only thing
            // that tells two instances apart.
            if (a.acceded == b.acceded) {
                result = true;
            }
        } else if (BaseMessageContent.class.equals(clazz)) {
            BaseMessageContent a = (BaseMessageContent)m1;
            BaseMessageContent b = (BaseMessageContent)m2;
            // Only an object whose class is exactly BaseMessageContent reaches this branch;
            // userAvatar goes through isEqual and timestamp through ==.
            if (isEqual(a.userAvatar, b.userAvatar) && a.timestamp == b.timestamp) {
                result = true;
            }
        } else if (SongTrendingMessage.class.equals(clazz)) {
            SongTrendingMessage a = (SongTrendingMessage)m1;
            SongTrendingMessage b = (SongTrendingMessage)m2;
            // SongTrendingMessage and BestSoloNotice compare only recordingName.
            if (isEqual(a.recordingName, b.recordingName)) {
                result = true;
            }
        } else if (NewFansContent.class.equals(clazz)) {
            NewFansContent a = (NewFansContent)m1;
            NewFansContent b = (NewFansContent)m2;
            if (isEqual(a.userModels, b.userModels) && a.isFollow == b.isFollow) {
                result = true;
            }
        } else if (InviteCollabContent.class.equals(clazz)) {
            InviteCollabContent a = (InviteCollabContent)m1;
            InviteCollabContent b = (InviteCollabContent)m2;
            // InviteCollabContent compares userModels, recordingName and recordingId.
            if (isEqual(a.userModels, b.userModels) && isEqual(a.recordingName, b.recordingName) && isEqual(a.recordingId, b.recordingId)) {
                result = true;
            }
        } else if (ExhibitModel.class.equals(clazz)) {
            ExhibitModel a = (ExhibitModel)m1;
            ExhibitModel b = (ExhibitModel)m2;
            // ExhibitModel compares five layout fields with ==; AudioModel and TweetItem below
            // have identical branches.
            if (a.viewType == b.viewType && a.showDivider == b.showDivider && a.marginTop == b.marginTop && a.marginBottom == b.marginBottom && a.backgroundColor == b.backgroundColor) {
                result = true;
            }
        } else if (EnterGiftRankingMessage.class.equals(clazz)) {
            EnterGiftRankingMessage a = (EnterGiftRankingMessage)m1;
            EnterGiftRankingMessage b = (EnterGiftRankingMessage)m2;
            // EnterGiftRankingMessage and EnterStarRankingMessage compare only rankingNum.
            if (a.rankingNum == b.rankingNum) {
                result = true;
            }
        } else if (VideoTweetViewModel.class.equals(clazz)) {
            VideoTweetViewModel a = (VideoTweetViewModel)m1;
            VideoTweetViewModel b = (VideoTweetViewModel)m2;
            // Only video is compared; a VideoTweetViewModel gets no other branch, because the
            // chain stops at the first exact-class match.
            if (isEqual(a.video, b.video)) {
                result = true;
            }
        } else if (CommentPraisedContent.class.equals(clazz)) {
            CommentPraisedContent a = (CommentPraisedContent)m1;
            CommentPraisedContent b = (CommentPraisedContent)m2;
            if (isEqual(a.userModels, b.userModels) && isEqual(a.commentContent, b.commentContent)) {
                result = true;
            }
        } else if (GiftRankingMessage.class.equals(clazz)) {
            GiftRankingMessage a = (GiftRankingMessage)m1;
            GiftRankingMessage b = (GiftRankingMessage)m2;
            if (isEqual(a.rankingNum, b.rankingNum) && isEqual(a.userModels, b.userModels)) {
                result = true;
            }
        } else if (FollowingUserList.class.equals(clazz)) {
            FollowingUserList a = (FollowingUserList)m1;
            FollowingUserList b = (FollowingUserList)m2;
            // FollowingUserList compares userNum, userModels and objectModels, all through
            // isEqual.
            if (isEqual(a.userNum, b.userNum) && isEqual(a.userModels, b.userModels) && isEqual(a.objectModels, b.objectModels)) {
                result = true;
            }
        } else if (GiftRecordingItem.class.equals(clazz)) {
            GiftRecordingItem a = (GiftRecordingItem)m1;
            GiftRecordingItem b = (GiftRecordingItem)m2;
            // GiftRecordingItem compares recordingName, giftInfoModels and userModels.
            if (isEqual(a.recordingName, b.recordingName) && isEqual(a.giftInfoModels, b.giftInfoModels) && isEqual(a.userModels, b.userModels)) {
                result = true;
            }
        } else if (NoMoreMessageModel.class.equals(clazz)) {
            NoMoreMessageModel a = (NoMoreMessageModel)m1;
            NoMoreMessageModel b = (NoMoreMessageModel)m2;
            if (isEqual(a.text, b.text)) {
                result = true;
            }
        } else if (LocationHeaderModel.class.equals(clazz)) {
            LocationHeaderModel a = (LocationHeaderModel)m1;
            LocationHeaderModel b = (LocationHeaderModel)m2;
            // LocationHeaderModel equality is selected alone, compared with ==.
            if (a.selected == b.selected) {
                result = true;
            }
        } else if (CollabRecordModel.class.equals(clazz)) {
            CollabRecordModel a = (CollabRecordModel)m1;
            CollabRecordModel b = (CollabRecordModel)m2;
            // CollabRecordModel compares recording through isEqual and playing with ==, so a
            // playback toggle alone changes equality.
            if (isEqual(a.recording, b.recording) && a.playing == b.playing) {
                result = true;
            }
        } else if (RecommendTitleModel.class.equals(clazz)) {
            RecommendTitleModel a = (RecommendTitleModel)m1;
            RecommendTitleModel b = (RecommendTitleModel)m2;
            // RecommendTitleModel compares title and subtitle.
            if (isEqual(a.title, b.title) && isEqual(a.subtitle, b.subtitle)) {
                result = true;
            }
        } else if (CommentMessageContent.class.equals(clazz)) {
            CommentMessageContent a = (CommentMessageContent)m1;
            CommentMessageContent b = (CommentMessageContent)m2;
            // CommentMessageContent compares userModels and comment.
            if (isEqual(a.userModels, b.userModels) && isEqual(a.comment, b.comment)) {
                result = true;
            }
        } else if (GiftContent.class.equals(clazz)) {
            GiftContent a = (GiftContent)m1;
            GiftContent b = (GiftContent)m2;
            // GiftContent compares giftNum with == between userModels and giftName.
            if (isEqual(a.userModels, b.userModels) && a.giftNum == b.giftNum && isEqual(a.giftName, b.giftName)) {
                result = true;
            }
        } else if (EmptyModel.class.equals(clazz)) {
            EmptyModel a = (EmptyModel)m1;
            EmptyModel b = (EmptyModel)m2;
            // EmptyModel compares only loading; combined with its fixed key of -1, any two
            // EmptyModels with the same loading flag are the same item with the same content.
            if (a.loading == b.loading) {
                result = true;
            }
        } else if (LoadingModel.class.equals(clazz)) {
            LoadingModel a = (LoadingModel)m1;
            LoadingModel b = (LoadingModel)m2;
            if (isEqual(a.text, b.text)) {
                result = true;
            }
        } else if (GiftAggregationContent.class.equals(clazz)) {
            GiftAggregationContent a = (GiftAggregationContent)m1;
            GiftAggregationContent b = (GiftAggregationContent)m2;
            // GiftAggregationContent compares userModels, giftModels, songName and recordingId.
            if (isEqual(a.userModels, b.userModels) && isEqual(a.giftModels, b.giftModels) && isEqual(a.songName, b.songName) && isEqual(a.recordingId, b.recordingId)) {
                result = true;
            }
        } else if (BestSoloNotice.class.equals(clazz)) {
            BestSoloNotice a = (BestSoloNotice)m1;
            BestSoloNotice b = (BestSoloNotice)m2;
            if (isEqual(a.recordingName, b.recordingName)) {
                result = true;
            }
        } else if (TrendItem.class.equals(clazz)) {
            TrendItem a = (TrendItem)m1;
            TrendItem b = (TrendItem)m2;
            if (isEqual(a.title, b.title) && isEqual(a.actionUrl, b.actionUrl) && isEqual(a.actionText, b.actionText) && isEqual(a.recommendList, b.recommendList)) {
                result = true;
            }
        } else if (PymkFollowContent.class.equals(clazz)) {
            PymkFollowContent a = (PymkFollowContent)m1;
            PymkFollowContent b = (PymkFollowContent)m2;
            if (isEqual(a.userModels, b.userModels) && a.isFollow == b.isFollow) {
                result = true;
            }
        } else if (FollowingLikeRecordPair.class.equals(clazz)) {
            FollowingLikeRecordPair a = (FollowingLikeRecordPair)m1;
            FollowingLikeRecordPair b = (FollowingLikeRecordPair)m2;
            // FollowingLikeRecordPair compares recordingName, userModels and objectList.
            if (isEqual(a.recordingName, b.recordingName) && isEqual(a.userModels, b.userModels) && isEqual(a.objectList, b.objectList)) {
                result = true;
            }
        } else if (TrendMusicBean.class.equals(clazz)) {
            TrendMusicBean a = (TrendMusicBean)m1;
            TrendMusicBean b = (TrendMusicBean)m2;
            // music goes through isEqual, so if it holds a TrendMusicInfo, that class's
            // fifteen-comparison branch decides; if it holds an unbranched class, its equals
            // decides.
            if (isEqual(a.music, b.music)) {
                result = true;
            }
        } else if (LikeAggregateContent.class.equals(clazz)) {
            LikeAggregateContent a = (LikeAggregateContent)m1;
            LikeAggregateContent b = (LikeAggregateContent)m2;
            // LikeAggregateContent compares userModels, recordingName and totalUserNum.
            if (isEqual(a.userModels, b.userModels) && isEqual(a.recordingName, b.recordingName) && a.totalUserNum == b.totalUserNum) {
                result = true;
            }
        } else if (ReliveShareContent.class.equals(clazz)) {
            ReliveShareContent a = (ReliveShareContent)m1;
            ReliveShareContent b = (ReliveShareContent)m2;
            if (isEqual(a.userModels, b.userModels) && a.coverNum == b.coverNum) {
                result = true;
            }
        } else if (LiveMessageItem.class.equals(clazz)) {
            LiveMessageItem a = (LiveMessageItem)m1;
            LiveMessageItem b = (LiveMessageItem)m2;
            if (isEqual(a.userModels, b.userModels) && isEqual(a.actionUrl, b.actionUrl) && isEqual(a.content, b.content)) {
                result = true;
            }
        } else if (ChatPostModel.class.equals(clazz)) {
            ChatPostModel a = (ChatPostModel)m1;
            ChatPostModel b = (ChatPostModel)m2;
            // ChatPostModel compares mediaType and sending with ==, so a post that changes its
            // sending flag compares unequal to its earlier state.
            if (isEqual(a.text, b.text) && a.mediaType == b.mediaType && a.sending == b.sending && isEqual(a.coverUrl, b.coverUrl) && isEqual(a.mediaUrl, b.mediaUrl)) {
                result = true;
            }
        } else if (ImageAttachment.Item.class.equals(clazz)) {
            ImageAttachment.Item a = (ImageAttachment.Item)m1;
            ImageAttachment.Item b = (ImageAttachment.Item)m2;
            // ImageAttachment.Item compares width, height and orientation with ==; id, its key, is
            // not compared.
            if (a.width == b.width && a.height == b.height && a.orientation == b.orientation) {
                result = true;
            }
        } else if (FacebookFollowContent.class.equals(clazz)) {
            FacebookFollowContent a = (FacebookFollowContent)m1;
            FacebookFollowContent b = (FacebookFollowContent)m2;
            if (isEqual(a.userModels, b.userModels) && isEqual(a.recommendUserModels, b.recommendUserModels) && a.isFollow == b.isFollow) {
                result = true;
            }
        } else if (BackgroundModel.class.equals(clazz)) {
            BackgroundModel a = (BackgroundModel)m1;
            BackgroundModel b = (BackgroundModel)m2;
            // BackgroundModel compares title and url.
            if (isEqual(a.title, b.title) && isEqual(a.url, b.url)) {
                result = true;
            }
        } else if (TopicModel2.class.equals(clazz)) {
            TopicModel2 a = (TopicModel2)m1;
            TopicModel2 b = (TopicModel2)m2;
            // TopicModel2 compares name, description, selected and cover.
            if (isEqual(a.name, b.name) && isEqual(a.description, b.description) && a.selected == b.selected && isEqual(a.cover, b.cover)) {
                result = true;
            }
        } else if (VoteProgressContent.class.equals(clazz)) {
            VoteProgressContent a = (VoteProgressContent)m1;
            VoteProgressContent b = (VoteProgressContent)m2;
            if (isEqual(a.content, b.content) && isEqual(a.actionUrl, b.actionUrl)) {
                result = true;
            }
        } else if (MultiUserMessageContent.class.equals(clazz)) {
            MultiUserMessageContent a = (MultiUserMessageContent)m1;
            MultiUserMessageContent b = (MultiUserMessageContent)m2;
            if (isEqual(a.userModels, b.userModels) && a.totalUserNum == b.totalUserNum) {
                result = true;
            }
        } else if (AudioModel.class.equals(clazz)) {
            AudioModel a = (AudioModel)m1;
            AudioModel b = (AudioModel)m2;
            // Same five layout fields as ExhibitModel, each compared with ==.
            if (a.viewType == b.viewType && a.showDivider == b.showDivider && a.marginTop == b.marginTop && a.marginBottom == b.marginBottom && a.backgroundColor == b.backgroundColor) {
                result = true;
            }
        } else if (AskVotersFollowersMessage.class.equals(clazz)) {
            AskVotersFollowersMessage a = (AskVotersFollowersMessage)m1;
            AskVotersFollowersMessage b = (AskVotersFollowersMessage)m2;
            // AskVotersFollowersMessage and AskVotersAgainMessage compare only userModels.
            if (isEqual(a.userModels, b.userModels)) {
                result = true;
            }
        } else if (TrendImageTweetViewModel.class.equals(clazz)) {
            TrendImageTweetViewModel a = (TrendImageTweetViewModel)m1;
            TrendImageTweetViewModel b = (TrendImageTweetViewModel)m2;
            // TrendImageTweetViewModel compares only images.
            if (isEqual(a.images, b.images)) {
                result = true;
            }
        } else if (PartlyModel.class.equals(clazz)) {
            PartlyModel a = (PartlyModel)m1;
            PartlyModel b = (PartlyModel)m2;
            // PartlyModel compares only content.
            if (isEqual(a.content, b.content)) {
                result = true;
            }
        } else if (ImageMessageContent.class.equals(clazz)) {
            ImageMessageContent a = (ImageMessageContent)m1;
            ImageMessageContent b = (ImageMessageContent)m2;
            // ImageMessageContent compares only image.
            if (isEqual(a.image, b.image)) {
                result = true;
            }
        } else if (TweetItem.class.equals(clazz)) {
            TweetItem a = (TweetItem)m1;
            TweetItem b = (TweetItem)m2;
            if (a.viewType == b.viewType && a.showDivider == b.showDivider && a.marginTop == b.marginTop && a.marginBottom == b.marginBottom && a.backgroundColor == b.backgroundColor) {
                result = true;
            }
        } else if (TopicRankModel.class.equals(clazz)) {
            TopicRankModel a = (TopicRankModel)m1;
            TopicRankModel b = (TopicRankModel)m2;
            // TopicRankModel compares name, count and cover.
            if (isEqual(a.name, b.name) && a.count == b.count && isEqual(a.cover, b.cover)) {
                result = true;
            }
        } else if (NativeAdModel.class.equals(clazz)) {
            NativeAdModel a = (NativeAdModel)m1;
            NativeAdModel b = (NativeAdModel)m2;
            if (isEqual(a.ad, b.ad)) {
                result = true;
            }
        } else if (AggregatedReplyCommentItem.class.equals(clazz)) {
            AggregatedReplyCommentItem a = (AggregatedReplyCommentItem)m1;
            AggregatedReplyCommentItem b = (AggregatedReplyCommentItem)m2;
            if (isEqual(a.commentNum, b.commentNum) && isEqual(a.userModels, b.userModels) && isEqual(a.recordingName, b.recordingName) && isEqual(a.commentContent, b.commentContent)) {
                result = true;
            }
        } else if (EnterStarRankingMessage.class.equals(clazz)) {
            EnterStarRankingMessage a = (EnterStarRankingMessage)m1;
            EnterStarRankingMessage b = (EnterStarRankingMessage)m2;
            if (a.rankingNum == b.rankingNum) {
                result = true;
            }
        } else if (ExploreSection.class.equals(clazz)) {
            ExploreSection a = (ExploreSection)m1;
            ExploreSection b = (ExploreSection)m2;
            // ExploreSection compares five fields, tweetList through isEqual, element by element
            // when it is a List.
            if (isEqual(a.title, b.title) && isEqual(a.titleIcon, b.titleIcon) && isEqual(a.actionUrl, b.actionUrl) && isEqual(a.actionText, b.actionText) && isEqual(a.tweetList, b.tweetList)) {
                result = true;
            }
        } else if (AskVotersAgainMessage.class.equals(clazz)) {
            AskVotersAgainMessage a = (AskVotersAgainMessage)m1;
            AskVotersAgainMessage b = (AskVotersAgainMessage)m2;
            if (isEqual(a.userModels, b.userModels)) {
                result = true;
            }
        } else if (CheckableFriendComponent.FriendItem.class.equals(clazz)) {
            CheckableFriendComponent.FriendItem a = (CheckableFriendComponent.FriendItem)m1;
            CheckableFriendComponent.FriendItem b = (CheckableFriendComponent.FriendItem)m2;
            // CheckableFriendComponent.FriendItem compares name, avatarUrl and checked, so
            // checking a friend changes equality.
            if (isEqual(a.name, b.name) && isEqual(a.avatarUrl, b.avatarUrl) && a.checked == b.checked) {
                result = true;
            }
        } else if (RecommendModel.class.equals(clazz)) {
            RecommendModel a = (RecommendModel)m1;
            RecommendModel b = (RecommendModel)m2;
            // RecommendModel compares six fields; followed and verified use ==.
            if (isEqual(a.userName, b.userName) && isEqual(a.avatarUrl, b.avatarUrl) && isEqual(a.signature, b.signature) && a.followed == b.followed && isEqual(a.reason, b.reason) && a.verified == b.verified) {
                result = true;
            }
        } else {
            // Reached by every class without a branch above; m1 must be non-null here, which
            // isEqual guarantees, but a direct caller passing a null m1 gets a
            // NullPointerException.
            result = m1.equals(m2);
        }
        return result;
    }

    /**
     * Hashes a whole model: null gives 0, and anything else is hashed by its runtime class, so
     * callers need not know the class. computeHash calls this for nested models such as repost and
     * music, which is why a null nested model adds 0 rather than NULL_HASH.
     */
    @Override
    public double getHash(Object m) {
        return m == null ? 0 : computeHash(m, m.getClass());
    }
    
    /**
     * Sums one contribution per field into a double for the exact class clazz: a reference field
     * adds its own hashCode() or NULL_HASH when null, an integral field adds BIG_NUM times its
     * value, and a boolean adds TRUE_HASH or FALSE_HASH. The branches hash the same fields that
     * the matching isFieldsEqual branches compare. Nested values use their own hashCode, not
     * getHash, except where a branch calls getHash. A class without a branch returns -1 whatever
     * its content, so only isFieldsEqual can tell such models apart.
     */
    @Override
    public double computeHash(Object m, Class clazz) {
        // Repeats the null guard of getHash so a direct caller with a null model also gets 0.0
        // rather than a NullPointerException.
        if (m == null) { return 0.0; }
        // BIG_NUM scales integral fields, so a count of 3 adds 3000.0. For an int field the
        // product is formed in int arithmetic before widening to double, so values above 2,147,483
        // wrap around.
        final int BIG_NUM = 1000;
        // Distinct fixed addends for true, false and null: flipping a boolean from false to true
        // raises the sum by 1121.0, and a reference becoming null replaces its hashCode with
        // 12345.0.
        final double TRUE_HASH = 2335.0;
        final double FALSE_HASH = 1214.0;
        final double NULL_HASH = 12345.0;
        // Kept only when no branch names clazz; every branch resets result to 0 before adding, so
        // the -1 never mixes into a matched sum.
        double result = -1;
        if (HomeOperationItem.class.equals(clazz)) {
            HomeOperationItem model = (HomeOperationItem)m;
            result = 0;
            // Example: title "a" with the other four fields null gives 97 + 4 × 12345 = 49477.0,
            // since "a".hashCode() is 97.
            result += model.title == null ? NULL_HASH : model.title.hashCode();
            result += model.actionUrl == null ? NULL_HASH : model.actionUrl.hashCode();
            result += model.cover == null ? NULL_HASH : model.cover.hashCode();
            result += model.logo == null ? NULL_HASH : model.logo.hashCode();
            result += model.gifCover == null ? NULL_HASH : model.gifCover.hashCode();
        } else if (LoadingModel.class.equals(clazz)) {
            LoadingModel model = (LoadingModel)m;
            result = 0;
            // A null text adds 12345.0 and "a" adds 97.0; the sum is the whole hash for
            // LoadingModel and NoMoreDataModel.
            result += model.text == null ? NULL_HASH : model.text.hashCode();
        } else if (NoMoreDataModel.class.equals(clazz)) {
            NoMoreDataModel model = (NoMoreDataModel)m;
            result = 0;
            result += model.text == null ? NULL_HASH : model.text.hashCode();
        } else if (ExploreBannerModel.class.equals(clazz)) {
            ExploreBannerModel model = (ExploreBannerModel)m;
            result = 0;
            result += model.bannerBeanList == null ? NULL_HASH : model.bannerBeanList.hashCode();
            // type adds 1000 per unit, so type 2 adds 2000.0 to the banner list's hashCode.
            result += BIG_NUM * model.type;
        } else if (ExploreSection.class.equals(clazz)) {
            ExploreSection model = (ExploreSection)m;
            result = 0;
            result += model.title == null ? NULL_HASH : model.title.hashCode();
            result += model.titleIcon == null ? NULL_HASH : model.titleIcon.hashCode();
            result += model.actionUrl == null ? NULL_HASH : model.actionUrl.hashCode();
            result += model.actionText == null ? NULL_HASH : model.actionText.hashCode();
            result += model.tweetList == null ? NULL_HASH : model.tweetList.hashCode();
        } else if (ImageAttachment.Item.class.equals(clazz)) {
            ImageAttachment.Item model = (ImageAttachment.Item)m;
            result = 0;
            // Example: width 1080, height 1920 and orientation 0 give 1080000 + 1920000 + 0 =
            // 3000000.0; a hash match alone does not prove equality, so isFieldsEqual still
            // decides.
            result += BIG_NUM * model.width;
            result += BIG_NUM * model.height;
            result += BIG_NUM * model.orientation;
        } else if (BackgroundModel.class.equals(clazz)) {
            BackgroundModel model = (BackgroundModel)m;
            result = 0;
            result += model.title == null ? NULL_HASH : model.title.hashCode();
            result += model.url == null ? NULL_HASH : model.url.hashCode();
        } else if (PlayDetailShareModel.class.equals(clazz)) {
            PlayDetailShareModel model = (PlayDetailShareModel)m;
            result = 0;
            // PlayDetailShareModel and ShareModel hash the same two fields the same way, which is
            // harmless because isEqual never compares instances of different classes.
            result += BIG_NUM * model.iconRes;
            result += BIG_NUM * model.titleRes;
        } else if (ShareModel.class.equals(clazz)) {
            ShareModel model = (ShareModel)m;
            result = 0;
            result += BIG_NUM * model.iconRes;
            result += BIG_NUM * model.titleRes;
        } else if (LocationHeaderModel.class.equals(clazz)) {
            LocationHeaderModel model = (LocationHeaderModel)m;
            result = 0;
            // The whole hash of a LocationHeaderModel is 1214.0 when unselected or 2335.0 when
            // selected.
            result += !model.selected ? FALSE_HASH : TRUE_HASH;
        } else if (LocationItemModel.class.equals(clazz)) {
            LocationItemModel model = (LocationItemModel)m;
            result = 0;
            result += model.name == null ? NULL_HASH : model.name.hashCode();
            result += model.address == null ? NULL_HASH : model.address.hashCode();
            result += model.distance == null ? NULL_HASH : model.distance.hashCode();
            result += model.location == null ? NULL_HASH : model.location.hashCode();
            // selected adds 1214.0 or 2335.0 on top of the four reference contributions.
            result += !model.selected ? FALSE_HASH : TRUE_HASH;
        } else if (AskVotersStartMessage.class.equals(clazz)) {
            AskVotersStartMessage model = (AskVotersStartMessage)m;
            result = 0;
            // Nine reference fields, each adding its hashCode or 12345.0; a message with all nine
            // null hashes to 111105.0.
            result += model.redirectUrl == null ? NULL_HASH : model.redirectUrl.hashCode();
            result += model.content == null ? NULL_HASH : model.content.hashCode();
            result += model.recordingTagList == null ? NULL_HASH : model.recordingTagList.hashCode();
            result += model.recordingId == null ? NULL_HASH : model.recordingId.hashCode();
            result += model.recordingCover == null ? NULL_HASH : model.recordingCover.hashCode();
            result += model.songName == null ? NULL_HASH : model.songName.hashCode();
            result += model.songId == null ? NULL_HASH : model.songId.hashCode();
            result += model.userId == null ? NULL_HASH : model.userId.hashCode();
            result += model.userName == null ? NULL_HASH : model.userName.hashCode();
        } else if (BaseMessageContent.class.equals(clazz)) {
            BaseMessageContent model = (BaseMessageContent)m;
            result = 0;
            result += model.userAvatar == null ? NULL_HASH : model.userAvatar.hashCode();
            // timestamp is scaled by BIG_NUM like the other integral fields, so a change of one
            // unit moves the hash by 1000.0.
            result += BIG_NUM * model.timestamp;
        } else if (ImageMessageContent.class.equals(clazz)) {
            ImageMessageContent model = (ImageMessageContent)m;
            result = 0;
            result += model.image == null ? NULL_HASH : model.image.hashCode();
        } else if (ActionMessageContent.class.equals(clazz)) {
            ActionMessageContent model = (ActionMessageContent)m;
            result = 0;
            result += model.actionUrl == null ? NULL_HASH : model.actionUrl.hashCode();
        } else if (CommentMessageContent.class.equals(clazz)) {
            CommentMessageContent model = (CommentMessageContent)m;
            result = 0;
            // userModels adds its own hashCode here, while equality for it goes through isEqual.
            result += model.userModels == null ? NULL_HASH : model.userModels.hashCode();
            result += model.comment == null ? NULL_HASH : model.comment.hashCode();
        } else if (RecordingMessageContent.class.equals(clazz)) {
            RecordingMessageContent model = (RecordingMessageContent)m;
            result = 0;
            result += model.recordingId == null ? NULL_HASH : model.recordingId.hashCode();
            result += model.recordingCover == null ? NULL_HASH : model.recordingCover.hashCode();
        } else if (MultiUserMessageContent.class.equals(clazz)) {
            MultiUserMessageContent model = (MultiUserMessageContent)m;
            result = 0;
            result += model.userModels == null ? NULL_HASH : model.userModels.hashCode();
            // Example: userModels null and totalUserNum 5 give 12345 + 5000 = 17345.0.
            result += BIG_NUM * model.totalUserNum;
        } else if (AskVotersFollowersMessage.class.equals(clazz)) {
            AskVotersFollowersMessage model = (AskVotersFollowersMessage)m;
            result = 0;
            // AskVotersFollowersMessage and AskVotersAgainMessage hash only userModels, matching
            // their one-field equality.
            result += model.userModels == null ? NULL_HASH : model.userModels.hashCode();
        } else if (AskVotersAgainMessage.class.equals(clazz)) {
            AskVotersAgainMessage model = (AskVotersAgainMessage)m;
            result = 0;
            result += model.userModels == null ? NULL_HASH : model.userModels.hashCode();
        } else if (BestSoloMessage.class.equals(clazz)) {
            BestSoloMessage model = (BestSoloMessage)m;
            result = 0;
            result += model.recordingName == null ? NULL_HASH : model.recordingName.hashCode();
            result += model.userModels == null ? NULL_HASH : model.userModels.hashCode();
        } else if (GiftRankingMessage.class.equals(clazz)) {
            GiftRankingMessage model = (GiftRankingMessage)m;
            result = 0;
            // rankingNum is a reference field here, null-checked and added by hashCode().
            // SharedRankingItem and the ranking notices below multiply their rankingNum by BIG_NUM
            // instead. The equality branches mirror this, with isEqual(...) here and == there.
            result += model.rankingNum == null ? NULL_HASH : model.rankingNum.hashCode();
            result += model.userModels == null ? NULL_HASH : model.userModels.hashCode();
        } else if (SharedRankingItem.class.equals(clazz)) {
            SharedRankingItem model = (SharedRankingItem)m;
            result = 0;
            result += BIG_NUM * model.rankingNum;
            result += model.recordingName == null ? NULL_HASH : model.recordingName.hashCode();
            result += model.actionUrl == null ? NULL_HASH : model.actionUrl.hashCode();
        } else if (StarRankingMessage.class.equals(clazz)) {
            StarRankingMessage model = (StarRankingMessage)m;
            result = 0;
            result += model.rankingNum == null ? NULL_HASH : model.rankingNum.hashCode();
            result += model.userModels == null ? NULL_HASH : model.userModels.hashCode();
        } else if (FollowingUserList.class.equals(clazz)) {
            FollowingUserList model = (FollowingUserList)m;
            result = 0;
            // userNum adds its own hashCode here because it is a reference field, and equality
            // compares it through isEqual.
            result += model.userNum == null ? NULL_HASH : model.userNum.hashCode();
            result += model.userModels == null ? NULL_HASH : model.userModels.hashCode();
            result += model.objectModels == null ? NULL_HASH : model.objectModels.hashCode();
        } else if (FollowingLikeRecordPair.class.equals(clazz)) {
            FollowingLikeRecordPair model = (FollowingLikeRecordPair)m;
            result = 0;
            result += model.recordingName == null ? NULL_HASH : model.recordingName.hashCode();
            result += model.userModels == null ? NULL_HASH : model.userModels.hashCode();
            result += model.objectList == null ? NULL_HASH : model.objectList.hashCode();
        } else if (FollowingLikeRecordMultiple.class.equals(clazz)) {
            FollowingLikeRecordMultiple model = (FollowingLikeRecordMultiple)m;
            result = 0;
            result += model.recordingNum == null ? NULL_HASH : model.recordingNum.hashCode();
            result += model.userModels == null ? NULL_HASH : model.userModels.hashCode();
            result += model.recordingInfoModels == null ? NULL_HASH : model.recordingInfoModels.hashCode();
        } else if (FollowingGiftMultiCover.class.equals(clazz)) {
            FollowingGiftMultiCover model = (FollowingGiftMultiCover)m;
            result = 0;
            result += model.coverNum == null ? NULL_HASH : model.coverNum.hashCode();
            result += model.giftInfoModels == null ? NULL_HASH : model.giftInfoModels.hashCode();
            result += model.userModels == null ? NULL_HASH : model.userModels.hashCode();
            result += model.recordingInfoModels == null ? NULL_HASH : model.recordingInfoModels.hashCode();
        } else if (FollowingNewRecord.class.equals(clazz)) {
            FollowingNewRecord model = (FollowingNewRecord)m;
            result = 0;
            // userModels and recordingName are the two inputs here, the same pair used by
            // FollowingNewCollaboration, RepostRecordingItem, ShareToFriendContent and
            // CollaborationJoinContent.
            result += model.userModels == null ? NULL_HASH : model.userModels.hashCode();
            result += model.recordingName == null ? NULL_HASH : model.recordingName.hashCode();
        } else if (FollowingNewCollaboration.class.equals(clazz)) {
            FollowingNewCollaboration model = (FollowingNewCollaboration)m;
            result = 0;
            result += model.userModels == null ? NULL_HASH : model.userModels.hashCode();
            result += model.recordingName == null ? NULL_HASH : model.recordingName.hashCode();
        } else if (FollowingNewComment.class.equals(clazz)) {
            FollowingNewComment model = (FollowingNewComment)m;
            result = 0;
            result += model.userModels == null ? NULL_HASH : model.userModels.hashCode();
            result += model.commentContent == null ? NULL_HASH : model.commentContent.hashCode();
        } else if (FollowingPraiseComment.class.equals(clazz)) {
            FollowingPraiseComment model = (FollowingPraiseComment)m;
            result = 0;
            result += model.commentNum == null ? NULL_HASH : model.commentNum.hashCode();
            result += model.userModels == null ? NULL_HASH : model.userModels.hashCode();
            result += model.recordingName == null ? NULL_HASH : model.recordingName.hashCode();
            result += model.commentContent == null ? NULL_HASH : model.commentContent.hashCode();
        } else if (AggregatedReplyCommentItem.class.equals(clazz)) {
            AggregatedReplyCommentItem model = (AggregatedReplyCommentItem)m;
            result = 0;
            // commentNum is hashed as a reference, with NULL_HASH when null.
            result += model.commentNum == null ? NULL_HASH : model.commentNum.hashCode();
            result += model.userModels == null ? NULL_HASH : model.userModels.hashCode();
            result += model.recordingName == null ? NULL_HASH : model.recordingName.hashCode();
            result += model.commentContent == null ? NULL_HASH : model.commentContent.hashCode();
        } else if (ReplyCommentItem.class.equals(clazz)) {
            ReplyCommentItem model = (ReplyCommentItem)m;
            result = 0;
            result += model.userModels == null ? NULL_HASH : model.userModels.hashCode();
            result += model.commentContent == null ? NULL_HASH : model.commentContent.hashCode();
        } else if (RepostRecordingItem.class.equals(clazz)) {
            RepostRecordingItem model = (RepostRecordingItem)m;
            result = 0;
            result += model.userModels == null ? NULL_HASH : model.userModels.hashCode();
            result += model.recordingName == null ? NULL_HASH : model.recordingName.hashCode();
        } else if (GiftRecordingItem.class.equals(clazz)) {
            GiftRecordingItem model = (GiftRecordingItem)m;
            result = 0;
            result += model.recordingName == null ? NULL_HASH : model.recordingName.hashCode();
            result += model.giftInfoModels == null ? NULL_HASH : model.giftInfoModels.hashCode();
            result += model.userModels == null ? NULL_HASH : model.userModels.hashCode();
        } else if (InviteCollaborationItem.class.equals(clazz)) {
            InviteCollaborationItem model = (InviteCollaborationItem)m;
            result = 0;
            result += model.recordingId == null ? NULL_HASH : model.recordingId.hashCode();
            result += model.recordingName == null ? NULL_HASH : model.recordingName.hashCode();
            result += model.userModels == null ? NULL_HASH : model.userModels.hashCode();
        } else if (VoteProgressContent.class.equals(clazz)) {
            VoteProgressContent model = (VoteProgressContent)m;
            result = 0;
            result += model.content == null ? NULL_HASH : model.content.hashCode();
            result += model.actionUrl == null ? NULL_HASH : model.actionUrl.hashCode();
        } else if (VoteStartContent.class.equals(clazz)) {
            VoteStartContent model = (VoteStartContent)m;
            result = 0;
            result += model.content == null ? NULL_HASH : model.content.hashCode();
            result += model.actionUrl == null ? NULL_HASH : model.actionUrl.hashCode();
        } else if (CommentPraisedContent.class.equals(clazz)) {
            CommentPraisedContent model = (CommentPraisedContent)m;
            result = 0;
            result += model.userModels == null ? NULL_HASH : model.userModels.hashCode();
            result += model.commentContent == null ? NULL_HASH : model.commentContent.hashCode();
        } else if (CommentReplyContent.class.equals(clazz)) {
            CommentReplyContent model = (CommentReplyContent)m;
            result = 0;
            result += model.userModels == null ? NULL_HASH : model.userModels.hashCode();
            result += model.commentContent == null ? NULL_HASH : model.commentContent.hashCode();
        } else if (ShareToFriendContent.class.equals(clazz)) {
            ShareToFriendContent model = (ShareToFriendContent)m;
            result = 0;
            result += model.userModels == null ? NULL_HASH : model.userModels.hashCode();
            result += model.recordingName == null ? NULL_HASH : model.recordingName.hashCode();
        } else if (InviteCollabContent.class.equals(clazz)) {
            InviteCollabContent model = (InviteCollabContent)m;
            result = 0;
            result += model.userModels == null ? NULL_HASH : model.userModels.hashCode();
            result += model.recordingName == null ? NULL_HASH : model.recordingName.hashCode();
            result += model.recordingId == null ? NULL_HASH : model.recordingId.hashCode();
        } else if (FollowingContent.class.equals(clazz)) {
            FollowingContent model = (FollowingContent)m;
            result = 0;
            result += model.contextType == null ? NULL_HASH : model.contextType.hashCode();
            result += model.userModels == null ? NULL_HASH : model.userModels.hashCode();
            result += model.text == null ? NULL_HASH : model.text.hashCode();
        } else if (FollowingAggregateContent.class.equals(clazz)) {
            FollowingAggregateContent model = (FollowingAggregateContent)m;
            result = 0;
            result += model.userModels == null ? NULL_HASH : model.userModels.hashCode();
            // Example: userModels null and totalUserNum 3 give 12345 + 3000 = 15345.0.
            result += BIG_NUM * model.totalUserNum;
        } else if (NewFansContent2.class.equals(clazz)) {
            NewFansContent2 model = (NewFansContent2)m;
            result = 0;
            result += model.userModels == null ? NULL_HASH : model.userModels.hashCode();
            // isFollow adds 2335.0 when true and 1214.0 when false.
            result += !model.isFollow ? FALSE_HASH : TRUE_HASH;
        } else if (LikeAggregateContent.class.equals(clazz)) {
            LikeAggregateContent model = (LikeAggregateContent)m;
            result = 0;
            result += model.userModels == null ? NULL_HASH : model.userModels.hashCode();
            result += model.recordingName == null ? NULL_HASH : model.recordingName.hashCode();
            result += BIG_NUM * model.totalUserNum;
        } else if (GiftAggregationContent.class.equals(clazz)) {
            GiftAggregationContent model = (GiftAggregationContent)m;
            result = 0;
            result += model.userModels == null ? NULL_HASH : model.userModels.hashCode();
            result += model.giftModels == null ? NULL_HASH : model.giftModels.hashCode();
            result += model.songName == null ? NULL_HASH : model.songName.hashCode();
            result += model.recordingId == null ? NULL_HASH : model.recordingId.hashCode();
        } else if (GiftContent.class.equals(clazz)) {
            GiftContent model = (GiftContent)m;
            result = 0;
            result += model.userModels == null ? NULL_HASH : model.userModels.hashCode();
            // giftNum is scaled, so 2 gifts add 2000.0 between the hashes of userModels and
            // giftName.
            result += BIG_NUM * model.giftNum;
            result += model.giftName == null ? NULL_HASH : model.giftName.hashCode();
        } else if (FacebookFollowContent.class.equals(clazz)) {
            FacebookFollowContent model = (FacebookFollowContent)m;
            result = 0;
            result += model.userModels == null ? NULL_HASH : model.userModels.hashCode();
            result += model.recommendUserModels == null ? NULL_HASH : model.recommendUserModels.hashCode();
            // FacebookFollowContent and RecommendFollowContent hash the same three fields the same
            // way.
            result += !model.isFollow ? FALSE_HASH : TRUE_HASH;
        } else if (RecommendFollowContent.class.equals(clazz)) {
            RecommendFollowContent model = (RecommendFollowContent)m;
            result = 0;
            result += model.userModels == null ? NULL_HASH : model.userModels.hashCode();
            result += model.recommendUserModels == null ? NULL_HASH : model.recommendUserModels.hashCode();
            result += !model.isFollow ? FALSE_HASH : TRUE_HASH;
        } else if (PymkFollowContent.class.equals(clazz)) {
            PymkFollowContent model = (PymkFollowContent)m;
            result = 0;
            result += model.userModels == null ? NULL_HASH : model.userModels.hashCode();
            result += !model.isFollow ? FALSE_HASH : TRUE_HASH;
        } else if (CommentContent.class.equals(clazz)) {
            CommentContent model = (CommentContent)m;
            result = 0;
            result += model.userModels == null ? NULL_HASH : model.userModels.hashCode();
            result += model.commentContent == null ? NULL_HASH : model.commentContent.hashCode();
        } else if (RepostContent.class.equals(clazz)) {
            RepostContent model = (RepostContent)m;
            result = 0;
            result += model.userModels == null ? NULL_HASH : model.userModels.hashCode();
            result += BIG_NUM * model.totalUserNum;
            result += model.recordingName == null ? NULL_HASH : model.recordingName.hashCode();
        } else if (RelivePushMessage.class.equals(clazz)) {
            RelivePushMessage model = (RelivePushMessage)m;
            result = 0;
            result += model.userModels == null ? NULL_HASH : model.userModels.hashCode();
            // coverNum adds 1000 per cover; ReliveShareContent below uses the same formula.
            result += BIG_NUM * model.coverNum;
        } else if (ReliveShareContent.class.equals(clazz)) {
            ReliveShareContent model = (ReliveShareContent)m;
            result = 0;
            result += model.userModels == null ? NULL_HASH : model.userModels.hashCode();
            result += BIG_NUM * model.coverNum;
        } else if (NewFansContent.class.equals(clazz)) {
            NewFansContent model = (NewFansContent)m;
            result = 0;
            result += model.userModels == null ? NULL_HASH : model.userModels.hashCode();
            result += !model.isFollow ? FALSE_HASH : TRUE_HASH;
        } else if (CollaborationJoinContent.class.equals(clazz)) {
            CollaborationJoinContent model = (CollaborationJoinContent)m;
            result = 0;
            result += model.userModels == null ? NULL_HASH : model.userModels.hashCode();
            result += model.recordingName == null ? NULL_HASH : model.recordingName.hashCode();
        } else if (KtvMessageItem.class.equals(clazz)) {
            KtvMessageItem model = (KtvMessageItem)m;
            result = 0;
            result += model.userModels == null ? NULL_HASH : model.userModels.hashCode();
            result += model.actionUrl == null ? NULL_HASH : model.actionUrl.hashCode();
            result += model.content == null ? NULL_HASH : model.content.hashCode();
        } else if (LiveMessageItem.class.equals(clazz)) {
            LiveMessageItem model = (LiveMessageItem)m;
            result = 0;
            result += model.userModels == null ? NULL_HASH : model.userModels.hashCode();
            result += model.actionUrl == null ? NULL_HASH : model.actionUrl.hashCode();
            result += model.content == null ? NULL_HASH : model.content.hashCode();
        } else if (FreeGiftMessage.class.equals(clazz)) {
            FreeGiftMessage model = (FreeGiftMessage)m;
            result = 0;
            // Example: current 2 and total 5 give 7000.0, and so do current 5 and total 2;
            // isFieldsEqual, comparing each count separately, still tells those apart.
            result += BIG_NUM * model.currentGiftNum;
            result += BIG_NUM * model.totalGiftNum;
        } else if (SongTrendingMessage.class.equals(clazz)) {
            SongTrendingMessage model = (SongTrendingMessage)m;
            result = 0;
            result += model.recordingName == null ? NULL_HASH : model.recordingName.hashCode();
        } else if (FollowUserMessage.class.equals(clazz)) {
            FollowUserMessage model = (FollowUserMessage)m;
            result = 0;
            // styleType is scaled by BIG_NUM and the eight reference fields each add their
            // hashCode or 12345.0.
            result += BIG_NUM * model.styleType;
            result += model.userModels == null ? NULL_HASH : model.userModels.hashCode();
            result += model.content == null ? NULL_HASH : model.content.hashCode();
            result += model.actionUrl == null ? NULL_HASH : model.actionUrl.hashCode();
            result += model.buttonValue == null ? NULL_HASH : model.buttonValue.hashCode();
            result += model.isFollowed == null ? NULL_HASH : model.isFollowed.hashCode();
            result += model.followUserId == null ? NULL_HASH : model.followUserId.hashCode();
            result += model.recordingCover == null ? NULL_HASH : model.recordingCover.hashCode();
            result += model.recordingId == null ? NULL_HASH : model.recordingId.hashCode();
        } else if (BestSoloNotice.class.equals(clazz)) {
            BestSoloNotice model = (BestSoloNotice)m;
            result = 0;
            result += model.recordingName == null ? NULL_HASH : model.recordingName.hashCode();
        } else if (EnterGiftRankingMessage.class.equals(clazz)) {
            EnterGiftRankingMessage model = (EnterGiftRankingMessage)m;
            result = 0;
            // A rankingNum of 1 gives 1000.0; EnterStarRankingMessage uses the same formula, but
            // the two classes never compare equal in isEqual.
            result += BIG_NUM * model.rankingNum;
        } else if (MostSharedRankingMessage.class.equals(clazz)) {
            MostSharedRankingMessage model = (MostSharedRankingMessage)m;
            result = 0;
            result += BIG_NUM * model.rankingNum;
            result += model.recordingName == null ? NULL_HASH : model.recordingName.hashCode();
            result += model.actionUrl == null ? NULL_HASH : model.actionUrl.hashCode();
        } else if (SongTopMessage.class.equals(clazz)) {
            SongTopMessage model = (SongTopMessage)m;
            result = 0;
            // rankingNum is scaled here and added to the hashes of recordingName and songId.
            result += BIG_NUM * model.rankingNum;
            result += model.recordingName == null ? NULL_HASH : model.recordingName.hashCode();
            result += model.songId == null ? NULL_HASH : model.songId.hashCode();
        } else if (EnterStarRankingMessage.class.equals(clazz)) {
            EnterStarRankingMessage model = (EnterStarRankingMessage)m;
            result = 0;
            result += BIG_NUM * model.rankingNum;
        } else if (RecommendTitleModel.class.equals(clazz)) {
            RecommendTitleModel model = (RecommendTitleModel)m;
            result = 0;
            result += model.title == null ? NULL_HASH : model.title.hashCode();
            result += model.subtitle == null ? NULL_HASH : model.subtitle.hashCode();
        } else if (NoMoreMessageModel.class.equals(clazz)) {
            NoMoreMessageModel model = (NoMoreMessageModel)m;
            result = 0;
            result += model.text == null ? NULL_HASH : model.text.hashCode();
        } else if (PartlyModel.class.equals(clazz)) {
            PartlyModel model = (PartlyModel)m;
            result = 0;
            result += model.content == null ? NULL_HASH : model.content.hashCode();
        } else if (CollabRecordModel.class.equals(clazz)) {
            CollabRecordModel model = (CollabRecordModel)m;
            result = 0;
            result += model.recording == null ? NULL_HASH : model.recording.hashCode();
            // playing adds 2335.0 or 1214.0 on top of the recording's hashCode.
            result += !model.playing ? FALSE_HASH : TRUE_HASH;
        } else if (AudioModel.class.equals(clazz)) {
            AudioModel model = (AudioModel)m;
            result = 0;
            // Five layout fields, four scaled by BIG_NUM and showDivider as a boolean addend;
            // TweetItem and ExhibitModel below use the same formula.
            result += BIG_NUM * model.viewType;
            result += !model.showDivider ? FALSE_HASH : TRUE_HASH;
            result += BIG_NUM * model.marginTop;
            result += BIG_NUM * model.marginBottom;
            result += BIG_NUM * model.backgroundColor;
        } else if (BgmModel.class.equals(clazz)) {
            BgmModel model = (BgmModel)m;
            result = 0;
            // Both ternary forms map true to 2335.0 and false to 1214.0. Example: playing true,
            // selected false and three null strings give 2335 + 1214 + 3 × 12345 = 40584.0.
            result += model.playing ? TRUE_HASH : FALSE_HASH;
            result += !model.selected ? FALSE_HASH : TRUE_HASH;
            result += model.name == null ? NULL_HASH : model.name.hashCode();
            result += model.cover == null ? NULL_HASH : model.cover.hashCode();
            result += model.url == null ? NULL_HASH : model.url.hashCode();
        } else if (CommentModel.class.equals(clazz)) {
            CommentModel model = (CommentModel)m;
            result = 0;
            // Example: liked true, expanded false and likeCount 3 give 2335 + 1214 + 3000 =
            // 6549.0.
            result += model.liked ? TRUE_HASH : FALSE_HASH;
            result += !model.expanded ? FALSE_HASH : TRUE_HASH;
            result += BIG_NUM * model.likeCount;
        } else if (CommentCountModel.class.equals(clazz)) {
            CommentCountModel model = (CommentCountModel)m;
            result = 0;
            // count 4 hashes to 4000.0, and count 0 to 0.0.
            result += BIG_NUM * model.count;
        } else if (EmptyModel.class.equals(clazz)) {
            EmptyModel model = (EmptyModel)m;
            result = 0;
            // An EmptyModel hashes to 1214.0 or 2335.0, depending only on loading.
            result += !model.loading ? FALSE_HASH : TRUE_HASH;
        } else if (TweetItem.class.equals(clazz)) {
            TweetItem model = (TweetItem)m;
            result = 0;
            result += BIG_NUM * model.viewType;
            result += !model.showDivider ? FALSE_HASH : TRUE_HASH;
            result += BIG_NUM * model.marginTop;
            result += BIG_NUM * model.marginBottom;
            result += BIG_NUM * model.backgroundColor;
        } else if (ExhibitModel.class.equals(clazz)) {
            ExhibitModel model = (ExhibitModel)m;
            result = 0;
            result += BIG_NUM * model.viewType;
            result += !model.showDivider ? FALSE_HASH : TRUE_HASH;
            result += BIG_NUM * model.marginTop;
            result += BIG_NUM * model.marginBottom;
            result += BIG_NUM * model.backgroundColor;
        } else if (AvatarModel.class.equals(clazz)) {
            AvatarModel model = (AvatarModel)m;
            result = 0;
            // type is scaled by BIG_NUM and added to the hashes of name and avatarUrl.
            result += BIG_NUM * model.type;
            result += model.name == null ? NULL_HASH : model.name.hashCode();
            result += model.avatarUrl == null ? NULL_HASH : model.avatarUrl.hashCode();
        } else if (BlockedUserModel.class.equals(clazz)) {
            BlockedUserModel model = (BlockedUserModel)m;
            result = 0;
            result += model.userName == null ? NULL_HASH : model.userName.hashCode();
            result += model.avatarUrl == null ? NULL_HASH : model.avatarUrl.hashCode();
            result += model.signature == null ? NULL_HASH : model.signature.hashCode();
            // level is scaled, so a level change of one moves the hash by 1000.0.
            result += BIG_NUM * model.level;
        } else if (RecordingModel.class.equals(clazz)) {
            RecordingModel model = (RecordingModel)m;
            result = 0;
            result += model.cover == null ? NULL_HASH : model.cover.hashCode();
            result += model.title == null ? NULL_HASH : model.title.hashCode();
            result += model.singer == null ? NULL_HASH : model.singer.hashCode();
            result += model.rank == null ? NULL_HASH : model.rank.hashCode();
            // playing adds its boolean constant after four reference fields.
            result += !model.playing ? FALSE_HASH : TRUE_HASH;
        } else if (RecommendModel.class.equals(clazz)) {
            RecommendModel model = (RecommendModel)m;
            result = 0;
            result += model.userName == null ? NULL_HASH : model.userName.hashCode();
            result += model.avatarUrl == null ? NULL_HASH : model.avatarUrl.hashCode();
            result += model.signature == null ? NULL_HASH : model.signature.hashCode();
            // followed and verified each add 2335.0 or 1214.0 among the four reference
            // contributions.
            result += model.followed ? TRUE_HASH : FALSE_HASH;
            result += model.reason == null ? NULL_HASH : model.reason.hashCode();
            result += !model.verified ? FALSE_HASH : TRUE_HASH;
        } else if (BannerModel.class.equals(clazz)) {
            BannerModel model = (BannerModel)m;
            result = 0;
            result += model.banners == null ? NULL_HASH : model.banners.hashCode();
        } else if (TrendCountModel.class.equals(clazz)) {
            TrendCountModel model = (TrendCountModel)m;
            result = 0;
            // A totalCount of 0 gives 0.0, the same value getHash returns for null.
            result += BIG_NUM * model.totalCount;
        } else if (TrendAdultViewModel.class.equals(clazz)) {
            TrendAdultViewModel model = (TrendAdultViewModel)m;
            result = 0;
            // A TrendAdultViewModel hashes to 1214.0 or 2335.0, matching its one-field equality.
            result += !model.acceded ? FALSE_HASH : TRUE_HASH;
        } else if (TweetViewModel.class.equals(clazz)) {
            TweetViewModel model = (TweetViewModel)m;
            result = 0;
            // Twenty-seven contributions, in the same order as the fields compared in
            // isFieldsEqual; isShow and isShowAdult add boolean constants.
            result += model.tweetId == null ? NULL_HASH : model.tweetId.hashCode();
            result += model.user == null ? NULL_HASH : model.user.hashCode();
            result += model.tweetType == null ? NULL_HASH : model.tweetType.hashCode();
            result += model.commentStatus == null ? NULL_HASH : model.commentStatus.hashCode();
            result += model.isPublic == null ? NULL_HASH : model.isPublic.hashCode();
            result += model.isLiked == null ? NULL_HASH : model.isLiked.hashCode();
            result += model.userId == null ? NULL_HASH : model.userId.hashCode();
            result += model.textLayout == null ? NULL_HASH : model.textLayout.hashCode();
            result += model.location == null ? NULL_HASH : model.location.hashCode();
            result += model.isTop == null ? NULL_HASH : model.isTop.hashCode();
            result += model.language == null ? NULL_HASH : model.language.hashCode();
            result += model.likeNum == null ? NULL_HASH : model.likeNum.hashCode();
            result += model.displayNum == null ? NULL_HASH : model.displayNum.hashCode();
            result += model.webDesc == null ? NULL_HASH : model.webDesc.hashCode();
            result += model.webUrl == null ? NULL_HASH : model.webUrl.hashCode();
            result += model.isShow ? TRUE_HASH : FALSE_HASH;
            result += model.isFavored == null ? NULL_HASH : model.isFavored.hashCode();
            result += model.isCommentOpen == null ? NULL_HASH : model.isCommentOpen.hashCode();
            result += model.commentNum == null ? NULL_HASH : model.commentNum.hashCode();
            result += model.rePostNum == null ? NULL_HASH : model.rePostNum.hashCode();
            // repost goes through getHash rather than hashCode, so a null repost adds 0 instead of
            // 12345.0, a nested TweetViewModel is hashed by this same branch, and a repost of a
            // class with no branch adds -1.
            result += getHash(model.repost);
            result += model.grade == null ? NULL_HASH : model.grade.hashCode();
            result += !model.isShowAdult ? FALSE_HASH : TRUE_HASH;
            result += model.tweetSymbol == null ? NULL_HASH : model.tweetSymbol.hashCode();
            result += model.topics == null ? NULL_HASH : model.topics.hashCode();
            result += model.corerBean == null ? NULL_HASH : model.corerBean.hashCode();
            result += model.shareNum == null ? NULL_HASH : model.shareNum.hashCode();
        } else if (GuideModel.class.equals(clazz)) {
            GuideModel model = (GuideModel)m;
            result = 0;
            result += model.guideCard == null ? NULL_HASH : model.guideCard.hashCode();
        } else if (TrendItem.class.equals(clazz)) {
            TrendItem model = (TrendItem)m;
            result = 0;
            result += model.title == null ? NULL_HASH : model.title.hashCode();
            result += model.actionUrl == null ? NULL_HASH : model.actionUrl.hashCode();
            result += model.actionText == null ? NULL_HASH : model.actionText.hashCode();
            result += model.recommendList == null ? NULL_HASH : model.recommendList.hashCode();
        } else if (TrendHeaderItem.class.equals(clazz)) {
            TrendHeaderItem model = (TrendHeaderItem)m;
            result = 0;
            result += model.livePartyList == null ? NULL_HASH : model.livePartyList.hashCode();
        } else if (TrendRecordingBean.class.equals(clazz)) {
            TrendRecordingBean model = (TrendRecordingBean)m;
            result = 0;
            result += model.recording == null ? NULL_HASH : model.recording.hashCode();
            result += model.user == null ? NULL_HASH : model.user.hashCode();
            result += model.song == null ? NULL_HASH : model.song.hashCode();
            result += model.sharedByUserModel == null ? NULL_HASH : model.sharedByUserModel.hashCode();
            result += model.invitedUserModel == null ? NULL_HASH : model.invitedUserModel.hashCode();
            result += model.contest == null ? NULL_HASH : model.contest.hashCode();
            result += model.starModel == null ? NULL_HASH : model.starModel.hashCode();
            result += model.usherModel == null ? NULL_HASH : model.usherModel.hashCode();
            // singSongRank is scaled by BIG_NUM; the other twelve fields are references or the
            // isClicked flag.
            result += BIG_NUM * model.singSongRank;
            result += model.rankTags == null ? NULL_HASH : model.rankTags.hashCode();
            result += model.rankTagInfo == null ? NULL_HASH : model.rankTagInfo.hashCode();
            // isClicked adds 1214.0 or 2335.0, so a click alone moves the hash by 1121.0.
            result += !model.isClicked ? FALSE_HASH : TRUE_HASH;
            result += model.containerType == null ? NULL_HASH : model.containerType.hashCode();
        } else if (GridRecommendModel.class.equals(clazz)) {
            GridRecommendModel model = (GridRecommendModel)m;
            result = 0;
            result += model.title == null ? NULL_HASH : model.title.hashCode();
            result += model.actionUrl == null ? NULL_HASH : model.actionUrl.hashCode();
            result += model.actionText == null ? NULL_HASH : model.actionText.hashCode();
            result += model.recommendList == null ? NULL_HASH : model.recommendList.hashCode();
        } else if (RecommendListModel.class.equals(clazz)) {
            RecommendListModel model = (RecommendListModel)m;
            result = 0;
            result += model.title == null ? NULL_HASH : model.title.hashCode();
            result += model.actionUrl == null ? NULL_HASH : model.actionUrl.hashCode();
            result += model.actionText == null ? NULL_HASH : model.actionText.hashCode();
            result += model.recommendList == null ? NULL_HASH : model.recommendList.hashCode();
        } else if (TrendRecordingPublishBarViewModel.class.equals(clazz)) {
            TrendRecordingPublishBarViewModel model = (TrendRecordingPublishBarViewModel)m;
            result = 0;
            // Example: state 1, cover null and progress 50 give 1000 + 12345 + 50000 = 63345.0.
            result += BIG_NUM * model.state;
            result += model.cover == null ? NULL_HASH : model.cover.hashCode();
            result += BIG_NUM * model.progress;
        } else if (TrendMusicInfo.class.equals(clazz)) {
            TrendMusicInfo model = (TrendMusicInfo)m;
            result = 0;
            result += model.recording == null ? NULL_HASH : model.recording.hashCode();
            result += model.user == null ? NULL_HASH : model.user.hashCode();
            result += model.song == null ? NULL_HASH : model.song.hashCode();
            result += model.sharedByUserModel == null ? NULL_HASH : model.sharedByUserModel.hashCode();
            result += model.invitedUserModel == null ? NULL_HASH : model.invitedUserModel.hashCode();
            result += model.contest == null ? NULL_HASH : model.contest.hashCode();
            result += model.starModel == null ? NULL_HASH : model.starModel.hashCode();
            result += model.usherModel == null ? NULL_HASH : model.usherModel.hashCode();
            // singSongRank is scaled as in TrendRecordingBean; userShared, isShowed and isShared
            // follow the shared fields.
            result += BIG_NUM * model.singSongRank;
            result += model.rankTags == null ? NULL_HASH : model.rankTags.hashCode();
            result += model.rankTagInfo == null ? NULL_HASH : model.rankTagInfo.hashCode();
            result += model.userShared == null ? NULL_HASH : model.userShared.hashCode();
            // isShowed and isShared each add 2335.0 or 1214.0.
            result += model.isShowed ? TRUE_HASH : FALSE_HASH;
            result += !model.isShared ? FALSE_HASH : TRUE_HASH;
            result += model.containerType == null ? NULL_HASH : model.containerType.hashCode();
        } else if (SplitLineModel.class.equals(clazz)) {
            SplitLineModel model = (SplitLineModel)m;
            result = 0;
            result += model.title == null ? NULL_HASH : model.title.hashCode();
            result += model.desc == null ? NULL_HASH : model.desc.hashCode();
        } else if (TrendImageTweetViewModel.class.equals(clazz)) {
            TrendImageTweetViewModel model = (TrendImageTweetViewModel)m;
            result = 0;
            result += model.images == null ? NULL_HASH : model.images.hashCode();
        } else if (TrendMusicBean.class.equals(clazz)) {
            TrendMusicBean model = (TrendMusicBean)m;
            result = 0;
            // music is hashed through getHash, so a nested TrendMusicInfo uses its fifteen-field
            // branch and a null music adds 0.
            result += getHash(model.music);
        } else if (TrendTweetPublishBarViewModel.class.equals(clazz)) {
            TrendTweetPublishBarViewModel model = (TrendTweetPublishBarViewModel)m;
            result = 0;
            // draftId, state and progress are each scaled by BIG_NUM; jobId, this model's key, is
            // not hashed.
            result += BIG_NUM * model.draftId;
            result += BIG_NUM * model.state;
            result += model.cover == null ? NULL_HASH : model.cover.hashCode();
            result += BIG_NUM * model.progress;
        } else if (TrendPublishTweetViewModel.class.equals(clazz)) {
            TrendPublishTweetViewModel model = (TrendPublishTweetViewModel)m;
            result = 0;
            // Four integral fields are scaled and isProcessSmooth adds a boolean constant; index,
            // the key, is left out.
            result += BIG_NUM * model.publishType;
            result += BIG_NUM * model.publishProcess;
            result += !model.isProcessSmooth ? FALSE_HASH : TRUE_HASH;
            result += BIG_NUM * model.jobId;
            result += BIG_NUM * model.draftId;
        } else if (VideoTweetViewModel.class.equals(clazz)) {
            VideoTweetViewModel model = (VideoTweetViewModel)m;
            result = 0;
            // Only video contributes, matching the one-field equality of VideoTweetViewModel.
            result += model.video == null ? NULL_HASH : model.video.hashCode();
        } else if (CreateEntranceComponent.Model.class.equals(clazz)) {
            CreateEntranceComponent.Model model = (CreateEntranceComponent.Model)m;
            result = 0;
            result += model.title == null ? NULL_HASH : model.title.hashCode();
            result += model.icon == null ? NULL_HASH : model.icon.hashCode();
            result += model.actionUrl == null ? NULL_HASH : model.actionUrl.hashCode();
        } else if (TagDetailModel.class.equals(clazz)) {
            TagDetailModel model = (TagDetailModel)m;
            result = 0;
            result += model.name == null ? NULL_HASH : model.name.hashCode();
            result += model.cover == null ? NULL_HASH : model.cover.hashCode();
            // count is scaled by BIG_NUM after the hashes of name and cover.
            result += BIG_NUM * model.count;
        } else if (AtUserComponent.Model.class.equals(clazz)) {
            AtUserComponent.Model model = (AtUserComponent.Model)m;
            result = 0;
            result += model.userName == null ? NULL_HASH : model.userName.hashCode();
            result += model.avatarUrl == null ? NULL_HASH : model.avatarUrl.hashCode();
            result += model.signature == null ? NULL_HASH : model.signature.hashCode();
            result += model.verifiedInfo == null ? NULL_HASH : model.verifiedInfo.hashCode();
        } else if (TopicModel2.class.equals(clazz)) {
            TopicModel2 model = (TopicModel2)m;
            result = 0;
            result += model.name == null ? NULL_HASH : model.name.hashCode();
            result += model.description == null ? NULL_HASH : model.description.hashCode();
            // selected adds its boolean constant between description and cover.
            result += !model.selected ? FALSE_HASH : TRUE_HASH;
            result += model.cover == null ? NULL_HASH : model.cover.hashCode();
        } else if (CategoryModel.class.equals(clazz)) {
            CategoryModel model = (CategoryModel)m;
            result = 0;
            result += model.name == null ? NULL_HASH : model.name.hashCode();
        } else if (TopicRankModel.class.equals(clazz)) {
            TopicRankModel model = (TopicRankModel)m;
            result = 0;
            result += model.name == null ? NULL_HASH : model.name.hashCode();
            // count is scaled by BIG_NUM between the hashes of name and cover.
            result += BIG_NUM * model.count;
            result += model.cover == null ? NULL_HASH : model.cover.hashCode();
        } else if (FindFriendModel.class.equals(clazz)) {
            FindFriendModel model = (FindFriendModel)m;
            result = 0;
            result += model.title == null ? NULL_HASH : model.title.hashCode();
            result += model.icon == null ? NULL_HASH : model.icon.hashCode();
        } else if (ChatPostModel.class.equals(clazz)) {
            ChatPostModel model = (ChatPostModel)m;
            result = 0;
            result += model.text == null ? NULL_HASH : model.text.hashCode();
            // mediaType is scaled and sending adds a boolean constant, so a post leaving the
            // sending state moves its hash by 1121.0.
            result += BIG_NUM * model.mediaType;
            result += !model.sending ? FALSE_HASH : TRUE_HASH;
            result += model.coverUrl == null ? NULL_HASH : model.coverUrl.hashCode();
            result += model.mediaUrl == null ? NULL_HASH : model.mediaUrl.hashCode();
        } else if (NativeAdModel.class.equals(clazz)) {
            NativeAdModel model = (NativeAdModel)m;
            result = 0;
            // ad adds its own hashCode here, whereas equality compares it through isEqual;
            // AdNoCoverModel and AdCardModel below do the same.
            result += model.ad == null ? NULL_HASH : model.ad.hashCode();
        } else if (AdNoCoverModel.class.equals(clazz)) {
            AdNoCoverModel model = (AdNoCoverModel)m;
            result = 0;
            result += model.ad == null ? NULL_HASH : model.ad.hashCode();
        } else if (AdCardModel.class.equals(clazz)) {
            AdCardModel model = (AdCardModel)m;
            result = 0;
            result += model.ad == null ? NULL_HASH : model.ad.hashCode();
        } else if (CheckableFriendComponent.FriendItem.class.equals(clazz)) {
            CheckableFriendComponent.FriendItem model = (CheckableFriendComponent.FriendItem)m;
            result = 0;
            result += model.name == null ? NULL_HASH : model.name.hashCode();
            result += model.avatarUrl == null ? NULL_HASH : model.avatarUrl.hashCode();
            // checked adds 2335.0 or 1214.0 after name and avatarUrl.
            result += !model.checked ? FALSE_HASH : TRUE_HASH;
        } else if (ShareCellComponent.ShareCellModel.class.equals(clazz)) {
            ShareCellComponent.ShareCellModel model = (ShareCellComponent.ShareCellModel)m;
            result = 0;
            result += model.title == null ? NULL_HASH : model.title.hashCode();
            result += model.icon == null ? NULL_HASH : model.icon.hashCode();
            result += model.packageName == null ? NULL_HASH : model.packageName.hashCode();
            // type is scaled by BIG_NUM after the three reference fields.
            result += BIG_NUM * model.type;
        }
        // -1 here means no branch matched clazz; 0.0 comes only from the null guard, or from a
        // matched branch whose contributions sum to zero.
        return result;
    }
}
