/*
 * Turns MessageItemBean records into BaseMessageContent objects by looking up a factory by the
 * bean's type code. The constructor fills the converters map once through five register methods.
 * These cover core codes 1 to 32, group codes 100 to 106, notify codes 1001 and 1002, business
 * codes (three taken from TYPE constants on content classes, plus 10004 to 10015) and promo code
 * 30001. convert is the public entry point. It asks findConverter for the factory's product and
 * then has that content fill itself from the same bean.
 */
package com.lorrenia.quasato.message

import android.support.v4.util.ArrayMap

import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.content.base.BaseMessageContent
import com.lorrenia.quasato.message.content2.FollowUserMessage
import com.lorrenia.quasato.message.content2.FollowingLikeRecordPair
import com.lorrenia.quasato.message.content2.FollowingNewRecord
import com.lorrenia.quasato.message.factory.base.MessageFactory
import com.lorrenia.quasato.message.factory.ask.BasicMessageItemFactory
import com.lorrenia.quasato.message.factory.system.SubtypeMessageItemFactory
import com.lorrenia.quasato.message.factory.system.SubtypeTwoMessageItemFactory
import com.lorrenia.quasato.message.factory.system.TypeFourMessageItemFactory
import com.lorrenia.quasato.message.factory.system.TypeOneMessageItemFactory
import com.lorrenia.quasato.message.factory.system.TypeSixMessageItemFactory
import com.lorrenia.quasato.message.factory.system.TypeThreeMessageItemFactory
import com.lorrenia.quasato.message.factory.system.TypeTwoMessageItemFactory
import com.lorrenia.quasato.message.factory.lego.ExtraOneMessageItemFactory
import com.lorrenia.quasato.message.factory.lego.ExtraTwoMessageItemFactory
import com.lorrenia.quasato.message.factory.ActivityItemFactory
import com.lorrenia.quasato.message.factory.CommentItemFactory
import com.lorrenia.quasato.message.factory.ContestItemFactory
import com.lorrenia.quasato.message.factory.CountItemFactory
import com.lorrenia.quasato.message.factory.FollowItemFactory
import com.lorrenia.quasato.message.factory.GiftItemFactory
import com.lorrenia.quasato.message.factory.KtvItemFactory
import com.lorrenia.quasato.message.factory.LiveItemFactory
import com.lorrenia.quasato.message.factory.MentionItemFactory
import com.lorrenia.quasato.message.factory.NumItemFactory
import com.lorrenia.quasato.message.factory.ReportItemFactory
import com.lorrenia.quasato.message.factory.ShareItemFactory
import com.lorrenia.quasato.message.factory.SubtypeItemFactory
import com.lorrenia.quasato.message.factory.TopicItemFactory
import com.lorrenia.quasato.message.factory.VoteItemFactory
import com.lorrenia.quasato.message.factory2.AdaptiveMessageFactory
import com.lorrenia.quasato.message.factory2.AudioMessageFactory
import com.lorrenia.quasato.message.factory2.BadgeMessageFactory
import com.lorrenia.quasato.message.factory2.ChorusMessageFactory
import com.lorrenia.quasato.message.factory2.CommentMessageFactory
import com.lorrenia.quasato.message.factory2.ContestMessageFactory
import com.lorrenia.quasato.message.factory2.FanMessageFactory
import com.lorrenia.quasato.message.factory2.FeedMessageFactory
import com.lorrenia.quasato.message.factory2.FollowMessageFactory
import com.lorrenia.quasato.message.factory2.GiftMessageFactory
import com.lorrenia.quasato.message.factory2.GroupMessageFactory
import com.lorrenia.quasato.message.factory2.ImageMessageFactory
import com.lorrenia.quasato.message.factory2.LikeMessageFactory
import com.lorrenia.quasato.message.factory2.LinkMessageFactory
import com.lorrenia.quasato.message.factory2.MentionMessageFactory
import com.lorrenia.quasato.message.factory2.NoticeMessageFactory
import com.lorrenia.quasato.message.factory2.PhotoMessageFactory
import com.lorrenia.quasato.message.factory2.PollMessageFactory
import com.lorrenia.quasato.message.factory2.PromoMessageFactory
import com.lorrenia.quasato.message.factory2.ProfileMessageFactory
import com.lorrenia.quasato.message.factory2.RankMessageFactory
import com.lorrenia.quasato.message.factory2.ReminderMessageFactory
import com.lorrenia.quasato.message.factory2.RoomInviteMessageFactory
import com.lorrenia.quasato.message.factory2.ShareMessageFactory
import com.lorrenia.quasato.message.factory2.SongMessageFactory
import com.lorrenia.quasato.message.factory2.StickerMessageFactory
import com.lorrenia.quasato.message.factory2.SystemMessageFactory
import com.lorrenia.quasato.message.factory2.TextMessageFactory
import com.lorrenia.quasato.message.factory2.TopicMessageFactory
import com.lorrenia.quasato.message.factory2.VideoMessageFactory
import com.lorrenia.quasato.message.factory2.VoiceMessageFactory
import com.lorrenia.quasato.message.factory2.WelcomeMessageFactory

/**
 * Each instance builds its own factory table at construction. After init nothing in this class
 * adds or removes entries, so lookups only read the map.
 */
class MessageItemMapper {

    /**
     * Keyed by MessageItemBean.type. A later put with an existing key replaces the earlier
     * factory, so if two groups share a code, the order of the register calls decides which
     * factory wins.
     */
    private val converters = ArrayMap<Int, MessageFactory>()

    init {
        // The five groups register in this fixed order, so the promo code goes in last and
        // overrides any earlier factory that has the same key.
        registerCoreHandlers()
        registerGroupHandlers()
        registerNotifyHandlers()
        registerBizHandlers()
        registerPromoHandlers()
    }

    /**
     * Looks up the factory for bean.type and casts what its create returns to T. For example, a
     * bean with type 6 goes to CommentMessageFactory. A bean with type 999 matches no key, so the
     * let block never runs.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : BaseMessageContent> findConverter(bean: MessageItemBean): T? {
        // a registered factory must produce a content; only a missing factory yields null
        val converted = converters.get(bean.type)?.let { it.create(bean) as T }
        return converted
    }

    /**
     * Core codes run without gaps from 1 to 32, and each maps to one factory from the factory2
     * package.
     */
    private fun registerCoreHandlers() {
        converters.put(1, TopicMessageFactory())
        converters.put(2, PhotoMessageFactory())
        converters.put(3, PromoMessageFactory())
        converters.put(4, SongMessageFactory())
        converters.put(5, FanMessageFactory())
        converters.put(6, CommentMessageFactory())
        converters.put(7, LikeMessageFactory())
        converters.put(8, VoiceMessageFactory())
        converters.put(9, ProfileMessageFactory())
        converters.put(10, FeedMessageFactory())
        converters.put(11, ChorusMessageFactory())
        converters.put(12, AudioMessageFactory())
        converters.put(13, SystemMessageFactory())
        converters.put(14, BadgeMessageFactory())
        converters.put(15, WelcomeMessageFactory())
        converters.put(16, NoticeMessageFactory())
        converters.put(17, TextMessageFactory())
        converters.put(18, PollMessageFactory())
        converters.put(19, GiftMessageFactory())
        converters.put(20, AdaptiveMessageFactory())
        converters.put(21, ImageMessageFactory())
        converters.put(22, LinkMessageFactory())
        converters.put(23, StickerMessageFactory())
        converters.put(24, VideoMessageFactory())
        converters.put(25, FollowMessageFactory())
        converters.put(26, RoomInviteMessageFactory())
        converters.put(27, MentionMessageFactory())
        converters.put(28, ShareMessageFactory())
        converters.put(29, GroupMessageFactory())
        converters.put(30, ContestMessageFactory())
        converters.put(31, RankMessageFactory())
        converters.put(32, ReminderMessageFactory())
    }

    /**
     * Group codes 100 to 106 do not follow the factories' names in order (100 uses TypeThree, 106
     * uses TypeOne), so find a mapping by its code, not by its name.
     */
    private fun registerGroupHandlers() {
        converters.put(100, TypeThreeMessageItemFactory())
        converters.put(101, TypeTwoMessageItemFactory())
        converters.put(102, TypeFourMessageItemFactory())
        converters.put(103, TypeSixMessageItemFactory())
        converters.put(104, SubtypeMessageItemFactory())
        converters.put(105, SubtypeTwoMessageItemFactory())
        converters.put(106, TypeOneMessageItemFactory())
    }

    private fun registerNotifyHandlers() {
        // 1002 is put before 1001. The order of distinct keys has no effect on lookup.
        converters.put(1002, ExtraTwoMessageItemFactory())
        converters.put(1001, ExtraOneMessageItemFactory())
    }

    private fun registerBizHandlers() {
        // These three keys come from TYPE constants on content classes. If one of them equals a
        // code registered in the earlier groups, the factory here replaces it, because this method
        // runs after the core, group and notify registrations.
        converters.put(FollowingNewRecord.TYPE, ShareItemFactory())
        converters.put(FollowingLikeRecordPair.TYPE, NumItemFactory())
        converters.put(FollowUserMessage.TYPE, CommentItemFactory())

        // The remaining business codes run without gaps from 10004 to 10015.
        converters.put(10004, MentionItemFactory())
        converters.put(10005, ActivityItemFactory())
        converters.put(10006, TopicItemFactory())
        converters.put(10007, GiftItemFactory())
        converters.put(10008, KtvItemFactory())
        converters.put(10009, LiveItemFactory())
        converters.put(10010, CountItemFactory())
        converters.put(10011, ContestItemFactory())
        converters.put(10012, ReportItemFactory())
        converters.put(10013, FollowItemFactory())
        converters.put(10014, SubtypeItemFactory())
        converters.put(10015, VoteItemFactory())
    }

    private fun registerPromoHandlers() {
        // A single promo code. This is the last put at construction, so it replaces any factory
        // registered earlier under 30001.
        converters.put(30001, BasicMessageItemFactory())
    }

    /**
     * A null bean returns null at once. Otherwise the content is built in two steps: the factory
     * creates it for the bean's type, and then convertFromMessageBean fills it from that same
     * bean.
     */
    fun convert(messageBean: MessageItemBean?): BaseMessageContent? {
        if (messageBean != null) {
            val cc = findConverter<BaseMessageContent>(messageBean)
            // The safe call skips filling when no factory matched, and the null result is returned
            // unchanged.
            cc?.convertFromMessageBean(messageBean)
            return cc
        }
        return null
    }

}
