/*
 * Converts between the tag markup stored with text and clickable spans shown in TextViews.
 * spannableToSource and buildAtTag write markup. formatTagText strips it to plain preview text.
 * parseTags hands the real conversion to HashtagSpanHelper with click listeners that route URLs
 * and log events. setTextWithTags and tagTextObservable do the parsing on a computation thread and
 * then set the result on the main thread. The view's tag holds a hash of the latest input, so a
 * slower, older result cannot overwrite newer text.
 */
package com.lorrenia.quasato.general.view.hashtag;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.state.StateManager;
import com.lorrenia.framework.utils.DeepLinks;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.UrlRouter;
import com.lorrenia.framework.utils.cache.CacheSubscriber;
import com.lorrenia.quasato.general.R;
import com.lorrenia.quasato.general.bean.Category;
import com.lorrenia.quasato.general.view.hashtag.model.HashTagAction;
import com.lorrenia.quasato.general.view.hashtag.model.LinkInfo;
import com.lorrenia.quasato.general.view.hashtag.model.AtUserInfo;
import com.lorrenia.quasato.user.model.UserModel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class HashTagHelper {
    private static final String TAG = HashTagHelper.class.getSimpleName();
    /**
     * Resolved once, when the class is first loaded, not per call.
     */
    public static final int DEFAULT_NORMAL_COLOR = ResourceUtils.getColor(R.color.tag_normal_text);
    public static final int DEFAULT_PRESSED_COLOR = ResourceUtils.getColor(R.color.tag_pressed_text);
    /**
     * Either an <a id=…/> tag or an <ht…/> tag. Both parts are lazy, so each match stops at the
     * first "/>".
     */
    public static final Pattern tagPattern = Pattern.compile("<a id=(.+?)/>|<ht(.+?)/>");
    /**
     * Captures the stage_name attribute value of an at tag.
     */
    private static final Pattern atPattern = Pattern.compile("<a.*?stage_name=\"([^\"]+?)\".*?/>");
    /**
     * Captures the tagname attribute value of an <ht…/> tag.
     */
    private static final Pattern hashTagPattern = Pattern.compile("<ht.*?tagname=\"([^\"]+?)\".*?/>");
    /**
     * A topic is text between two '#' that holds at least one character that is neither '#' nor
     * whitespace. So "#cats#" and "#big cats#" match, while "##" and "# #" do not.
     */
    private static final Pattern topicPattern = Pattern.compile("(#[^#]*[^#\\s]+[^#]*#)");

    /**
     * Turns displayed text back into source markup. Each AtTagSpan's range becomes an <a> tag
     * built from its user, and each LinkTagSpan's range becomes its link URL. Other span types,
     * and spans whose tag is null, keep their displayed text. A null input gives null.
     */
    public static String spannableToSource(Spannable s) {
        if (s == null) {
            return null;
        } else {
            StringBuilder sb = new StringBuilder(s.toString());
            SelectableColorSpan[] spans = s.getSpans(0, s.length(), SelectableColorSpan.class);
            if (spans == null || spans.length == 0) {
                return sb.toString();
            } else {
                // Offsets are read from s, which is never modified. They stay valid in sb only
                // while every replacement made so far lies after them, so spans are walked from
                // the last one back, in order of their start offsets.
                Arrays.sort(spans, (a, b) -> s.getSpanStart(a) - s.getSpanStart(b));
                for (int i = spans.length - 1; i >= 0; i--) {
                    SelectableColorSpan span = spans[i];
                    if (span instanceof AtTagSpan) {
                        AtUserInfo tag = ((AtTagSpan) span).tag;
                        if (tag != null) {
                            sb.replace(
                                    s.getSpanStart(span),
                                    s.getSpanEnd(span),
                                    buildAtTag(tag.userId, tag.userName));
                        }
                    } else if (span instanceof LinkTagSpan) {
                        LinkInfo tag = ((LinkTagSpan) span).tag;
                        if (tag != null) {
                            sb.replace(
                                    s.getSpanStart(span),
                                    s.getSpanEnd(span),
                                    tag.linkUrl);
                        }
                    }
                }
                return sb.toString();
            }
        }
    }

    public static String buildAtTagForUser(UserModel user) {
        // A null user gives null. A user without a stage name gives "" from buildAtTag.
        return user != null ? buildAtTag(user.userID, user.stageName) : null;
    }

    /**
     * 自己构建At 标签
     *
     * @param id        用户ID
     * @param stageName 艺名
     * @return xml 字符串
     */
    public static String buildAtTag(String id, String stageName) {
        // An empty stage name yields "", not null, so callers that append the result insert
        // nothing.
        String xmlName = "";
        if (TextUtils.isEmpty(stageName)) {
            return xmlName;
        }
        // '&' must be escaped first, or the entities added by the later replacements would be
        // escaped again. For example, a&"b becomes a&amp;&quot;b.
        xmlName = String.format("<a id=\"%s\" stage_name=\"%s\" type=\"%s\"/>", id,
                stageName.replace("&", "&amp;")
                        .replace("\"", "&quot;")
                        .replace("\'", "&apos;")
                        .replace(">", "&gt;")
                        .replace("<", "&lt;"), "at");
        return xmlName;
    }

    /**
     * 给话题包一层<a> 标签
     */
    public static String wrapTopicTags(CharSequence source) {
        // Example: "hi #cats# now" becomes "hi <a type=\"topic\" >#cats#</a> now". A null source
        // gives null.
        return source == null ? null : topicPattern.matcher(source).replaceAll("<a type=\"topic\" >$1</a>");
    }

    public static CharSequence formatTagText(CharSequence source) {
        if (source == null) return null;

        // Gives a plain preview: an at tag with stage_name="Ann" becomes "@Ann", and an <ht…/> tag
        // becomes its tagname. Escaped entities such as &amp; are copied as they were captured.
        String string = atPattern.matcher(source).replaceAll("@$1");
        string = hashTagPattern.matcher(string).replaceAll("$1");
        return string;
    }


    /**
     * 默认参数
     */
    public static SpannableStringBuilder parseTags(CharSequence source, final Context context) {
        return parseTags(source, context, DEFAULT_NORMAL_COLOR, DEFAULT_PRESSED_COLOR);
    }

    public static SpannableStringBuilder parseTags(CharSequence source, final Context context, int normalColor, int pressedColor) {
        //标签点击事件
        HashTagSpan.OnHashTagClickListener hashTagListener = new HashTagSpan.OnHashTagClickListener() {
            @Override
            public void onHashTagClick(View v, HashTagAction hashTag) {
                // A span created without an action is ignored on click.
                if (hashTag != null) {
                    UrlRouter.INSTANCE.openUrl(context, hashTag.actionUrl);
                    String hashtag = hashTag.hashTagName;
                    // The first character is dropped before logging. A name of one character would
                    // leave an empty value, so it is not logged.
                    if (!TextUtils.isEmpty(hashtag) && hashtag.length() != 1) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("hashtagvalue", hashtag.substring(1));
                        EventLogger.getInstance().trackClick(StateManager.getInstance().getTopPageName(), "hashtagname", StateManager.getInstance().getSourceName(), map);
                    }
                }

            }
        };

        //At 标签点击事件
        AtTagSpan.OnAtClickListener atTagListener = new AtTagSpan.OnAtClickListener() {
            @Override
            public void onAtClick(View v, String id) {
                // The click is logged before the profile deep link is opened for the same id.
                Map<String, Object> map = new HashMap<>();
                map.put("target_id", id);
                EventLogger.getInstance().trackClick(StateManager.getInstance().getTopPageName(), "at", StateManager.getInstance().getSourceName(), map);
                UrlRouter.INSTANCE.openUrl(context, DeepLinks.profileInfo(id));
            }
        };

        // Bundles both listeners and colours for HashtagSpanHelper.replaceTags.
        TagConfig tagConfig = new TagConfig(hashTagListener, atTagListener, normalColor, pressedColor);

        return parseTags(source, tagConfig);
    }

    public static SpannableStringBuilder parseTags(CharSequence source, TagConfig tagConfig) {
        // The result is never null. A null source, or any exception while parsing, gives an empty
        // builder instead of partly parsed text.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (source != null) {
            try {
                ssb.append(HashtagSpanHelper.replaceTags(source, tagConfig));
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils2.error(TAG, "replaceHashAtTagToSpanText error");
            }
        }

        return ssb;
    }

    /**
     * 主题转换为span
     */
    @Deprecated
    public static SpannableStringBuilder categoryToSpan(final Category category, int normalColor, int pressedColor) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (category != null) {
            try {
                // The click opens the category's action URL using the context of the view that was
                // tapped.
                HashtagSpan tagSpan = new HashtagSpan(category.actionUrl, (v, url1) -> {
                    Context context = v.getContext();
                    UrlRouter.INSTANCE.openUrl(context, url1);
                }, normalColor, pressedColor);
                // The span covers the whole "#name" text, including the '#'.
                ssb.append("#").append(category.name);
                ssb.setSpan(tagSpan, 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            } catch (Exception e1) {
                LogUtils2.error(TAG, "replaceHashAtTagToSpanText error");
            }
        }

        return ssb;
    }

    @Deprecated
    public static SpannableStringBuilder categoriesToSpan(List<Category> categories, int normalColor, int pressedColor) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (categories != null) {
            for (Category bean : categories) {
                // Each category is preceded by a space. For categories "a" and "b" the result is "
                // #a #b".
                ssb.append(" ").append(categoryToSpan(bean, normalColor, pressedColor));
            }
        }
        return ssb;
    }

    @SuppressLint("CheckResult")
    public static void setTextWithTags(CharSequence source, List<Category> categories, final TextView view) {
        // The tag combines both inputs. Because of +=, it is 32·h + c rather than 31·h + c: with a
        // source hash of 2 and a list hash of 5 it is 2 + 62 + 5 = 69.
        int tempTag = 0;
        if (!TextUtils.isEmpty(source)) {
            tempTag = source.hashCode();
        }

        if (categories != null) {
            tempTag += tempTag * 31 + categories.hashCode();
        }
        final int finalTag = tempTag;
        // Set before the async work starts. A later call on the same view replaces it, so the
        // check below drops this call's result.
        view.setTag(finalTag);
        // Parsing runs on a computation thread, and the result is set on the main thread. Errors
        // are consumed and leave the text as it was.
        Observable.create(emitter -> {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            if (!TextUtils.isEmpty(source)) {
                CharSequence cs = HashTagHelper.parseTags(source, view.getContext(), DEFAULT_NORMAL_COLOR, DEFAULT_PRESSED_COLOR);
                ssb.append(cs);
            }
            ssb.append(categoriesToSpan(categories, DEFAULT_NORMAL_COLOR, DEFAULT_PRESSED_COLOR));
            emitter.onNext(ssb);
            emitter.onComplete();
        }).subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next -> {
                            if ((int) view.getTag() == finalTag) {
                                view.setText((CharSequence) next);
                            }
                        }
                        , throwable -> {

                        }
                );
    }

    @SuppressLint("CheckResult")
    public static void setTagText(CharSequence source, final TextView view) {
        // Subscribing starts the work right away; no handle to it is returned.
        tagTextObservable(source, view).subscribe(new CacheSubscriber<CharSequence>());
    }

    @SuppressLint("CheckResult")
    public static void setTagText(CharSequence source, final TextView view, int normalColor, int pressedColor) {
        tagTextObservable(source, view, normalColor, pressedColor).subscribe(new CacheSubscriber<CharSequence>());
    }

    public static Observable<CharSequence> tagTextObservable(CharSequence source, final TextView view) {
        return tagTextObservable(source, view, DEFAULT_NORMAL_COLOR, DEFAULT_PRESSED_COLOR);
    }

    public static Observable<CharSequence> tagTextObservable(CharSequence source, final TextView view, int normalColor, int pressedColor) {
        // The tag is updated for every call. An empty or null source gives 0.
        final int textTag = TextUtils.isEmpty(source) ? 0 : source.hashCode();
        view.setTag(textTag);
        // Nothing runs until the returned Observable is subscribed.
        return Observable.create((ObservableOnSubscribe<CharSequence>) emitter -> {
            CharSequence cs = HashTagHelper.parseTags(source, view.getContext(), normalColor, pressedColor);
            emitter.onNext(cs);
            emitter.onComplete();
        }).subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {
                    // doOnSubscribe runs on the subscribing thread at subscribe time, before the
                    // parsing finishes. Plain text with tags reduced to "@name" or the tag name is
                    // therefore shown at once, until the spans arrive.
                    CharSequence formatSource = formatTagText(source);
                    view.setText(ResourceUtils.wrapBidi(formatSource));
                })
                .doOnNext(next -> {
                    // The result is applied only if no newer text has been set on this
                    // view meanwhile.
                    if ((int) view.getTag() == textTag) {
                        // Runs on the main thread, because it sits after observeOn.
                        view.setText(ResourceUtils.wrapBidi(next));
                    }
                });
    }
}
