package com.lorrenia.quasato.message.adapter

import com.lorrenia.common.adapter.LoadingAdapter
import com.lorrenia.quasato.magicad.AdCardBinder
import com.lorrenia.quasato.message.adapter2.MessageCardAdapter
import com.lorrenia.quasato.message.binder.CollabMessageBinder
import com.lorrenia.quasato.message.binder.FollowUserBinder
import com.lorrenia.quasato.message.binder.FollowingLikeRecordBinder
import com.lorrenia.quasato.message.binder.GiftRankingBinder
import com.lorrenia.quasato.message.binder.LinkMessageBinder
import com.lorrenia.quasato.message.binder.LiveImageMessageBinder
import com.lorrenia.quasato.message.binder.MultiGiftMessageBinder
import com.lorrenia.quasato.message.binder.MultiImageMessageBinder
import com.lorrenia.quasato.message.binder.PhotoMessageBinder
import com.lorrenia.quasato.message.binder.ProfileImageBinder
import com.lorrenia.quasato.message.binder.RecordingImageBinder
import com.lorrenia.quasato.message.binder.RecordingImageMessageBinder
import com.lorrenia.quasato.message.binder.SharedImageBinder
import com.lorrenia.quasato.message.binder.SingleGiftMessageBinder
import com.lorrenia.quasato.message.binder.SingleImageMessageBinder
import com.lorrenia.quasato.message.binder.StarRankingBinder
import com.lorrenia.quasato.message.binder.StickerMessageBinder
import com.lorrenia.quasato.message.binder.VideoImageMessageBinder
import com.lorrenia.quasato.message.binder.VoiceImageMessageBinder
import com.lorrenia.quasato.message.binder2.ActionImageMessageBinder
import com.lorrenia.quasato.message.binder2.ActionUrlImageBinder
import com.lorrenia.quasato.message.binder2.AvatarOnlyImageBinder
import com.lorrenia.quasato.message.binder2.AvatarOnlyItemBinder
import com.lorrenia.quasato.message.binder2.ButtonMessageBinder
import com.lorrenia.quasato.message.binder2.EmptyAlertBinder
import com.lorrenia.quasato.message.binder2.EmptyAvatarBinder
import com.lorrenia.quasato.message.binder2.EmptyItemBinder
import com.lorrenia.quasato.message.binder2.EmptyNoticeBinder
import com.lorrenia.quasato.message.binder2.EmptyUserAltMessageBinder
import com.lorrenia.quasato.message.binder2.EmptyUserMessageBinder
import com.lorrenia.quasato.message.binder2.FollowButtonBinder
import com.lorrenia.quasato.message.binder2.GiftAggregationBinder
import com.lorrenia.quasato.message.binder2.ImageAlertBinder
import com.lorrenia.quasato.message.binder2.ImageMessageBinder
import com.lorrenia.quasato.message.binder2.ImageNoticeBinder
import com.lorrenia.quasato.message.binder2.ImageRecordBinder
import com.lorrenia.quasato.message.binder2.NewFansBinder
import com.lorrenia.quasato.message.binder2.PictureMessageBinder
import com.lorrenia.quasato.message.binder2.RecommendFacebookBinder
import com.lorrenia.quasato.message.binder2.RecommendFollowBinder
import com.lorrenia.quasato.message.binder2.RecommendPymkBinder
import com.lorrenia.quasato.message.binder2.RecordingAvatarImageBinder
import com.lorrenia.quasato.message.binder2.RecordingAvatarItemBinder
import com.lorrenia.quasato.message.binder2.RecordingAvatarMessageBinder
import com.lorrenia.quasato.message.binder2.RecordingCardBinder
import com.lorrenia.quasato.message.binder2.RecordingImageBinder2
import com.lorrenia.quasato.message.binder2.RecordingMessageBinder
import com.lorrenia.quasato.message.binder2.RecordingShareBinder
import com.lorrenia.quasato.message.binder2.UserAvatarImageMessageBinder
import com.lorrenia.quasato.message.binder2.UserAvatarMessageBinder
import com.lorrenia.quasato.message.binder3.ActionUrlMessageBinder
import com.lorrenia.quasato.message.binder3.CommonMessageAdapter
import com.lorrenia.quasato.message.binder3.EmptyMessageAdapter
import com.lorrenia.quasato.message.binder3.EmptyMessageOneBinder
import com.lorrenia.quasato.message.binder3.EmptyMessageThreeBinder
import com.lorrenia.quasato.message.binder3.EmptyMessageTwoBinder
import com.lorrenia.quasato.message.binder3.ImageMessageAdapter
import com.lorrenia.quasato.message.binder3.SongMessageBinder
import com.lorrenia.quasato.message.recordinglist.RecordingRankAdapter
import com.lorrenia.quasato.user.adapter.FollowUserDelegate
import com.quavarex.lego.LegoAdapter
import com.lorrenia.quasato.message.binder2.EmptyMessageBinder as AggregateFollowBinder
import com.lorrenia.quasato.message.binder3.EmptyMessageBinder as EnterGiftRankingBinder
import com.lorrenia.quasato.message.binder3.RecordingMessageBinder as BestSoloNoticeBinder

/**
 * The rows of a message list: one component for each kind of message content, the recommended
 * users, the ad card and the footers. Buttons on the cards go to interaction; the recommended users
 * to pymkInteraction (the list's presenter).
 */
class MessageLegoAdapter(
    interaction: MessageCardAdapter.MessageCardListener,
    pymkInteraction: MessageCardAdapter.PymkInteraction?
) : LegoAdapter() {

    init {
        // the Following list
        addComponent(SingleImageMessageBinder())
        addComponent(FollowingLikeRecordBinder())
        addComponent(MultiImageMessageBinder())
        addComponent(FollowUserBinder())
        addComponent(PhotoMessageBinder())
        addComponent(StickerMessageBinder())
        addComponent(VoiceImageMessageBinder())
        addComponent(LiveImageMessageBinder())
        addComponent(RecordingImageBinder())
        addComponent(SharedImageBinder())
        addComponent(MultiGiftMessageBinder())
        addComponent(SingleGiftMessageBinder())
        addComponent(RecordingImageMessageBinder())
        addComponent(CollabMessageBinder(interaction))
        addComponent(ProfileImageBinder())
        addComponent(StarRankingBinder())
        addComponent(GiftRankingBinder())
        addComponent(LinkMessageBinder())
        addComponent(VideoImageMessageBinder())
        // the You list
        addComponent(NewFansBinder(interaction))
        addComponent(RecordingImageBinder2())
        addComponent(ButtonMessageBinder(interaction))
        addComponent(RecordingShareBinder())
        addComponent(RecordingMessageBinder())
        addComponent(RecordingAvatarItemBinder())
        addComponent(RecordingAvatarImageBinder())
        addComponent(RecommendFollowBinder(interaction))
        addComponent(RecommendFacebookBinder(interaction))
        addComponent(RecommendPymkBinder(interaction))
        addComponent(RecordingCardBinder())
        addComponent(RecordingAvatarMessageBinder())
        addComponent(ImageMessageBinder())
        addComponent(ImageRecordBinder())
        addComponent(PictureMessageBinder())
        addComponent(ActionUrlImageBinder())
        addComponent(ActionImageMessageBinder())
        addComponent(GiftAggregationBinder(interaction))
        addComponent(com.lorrenia.quasato.message.binder2.RecordingImageBinder())
        addComponent(AggregateFollowBinder())
        addComponent(FollowButtonBinder(interaction))
        addComponent(UserAvatarMessageBinder())
        addComponent(UserAvatarImageMessageBinder())
        addComponent(EmptyUserAltMessageBinder())
        addComponent(EmptyUserMessageBinder())
        addComponent(AvatarOnlyImageBinder())
        addComponent(AvatarOnlyItemBinder())
        addComponent(EmptyItemBinder())
        addComponent(EmptyAvatarBinder())
        addComponent(ImageAlertBinder())
        addComponent(ImageNoticeBinder())
        addComponent(EmptyAlertBinder())
        addComponent(EmptyNoticeBinder())
        addComponent(RecordingRankAdapter())
        // the System, Gift and Rank lists
        addComponent(CommonMessageAdapter(interaction))
        addComponent(ImageMessageAdapter())
        addComponent(BestSoloNoticeBinder())
        addComponent(SongMessageBinder())
        addComponent(EnterGiftRankingBinder())
        addComponent(EmptyMessageOneBinder())
        addComponent(ActionUrlMessageBinder())
        addComponent(EmptyMessageTwoBinder())
        addComponent(EmptyMessageThreeBinder())
        addComponent(EmptyMessageAdapter())
        // recommended users, ads and footers
        addComponent(RecommendTitleAdapter())
        addComponent(FollowUserDelegate().apply {
            listener = object : FollowUserDelegate.FollowUserListener {
                override fun onItemClick(userId: String) {
                    pymkInteraction?.onSecondaryAction(userId)
                }

                override fun onFollowClick(userId: String) {
                    pymkInteraction?.onPrimaryAction(userId)
                }
            }
        })
        addComponent(AdCardBinder())
        addComponent(LoadingAdapter())
        addComponent(NoMoreDataAdapter())
    }
}
