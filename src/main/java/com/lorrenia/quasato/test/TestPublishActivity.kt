/*
 * Test screen that publishes a text post or an image post from the input field. Each button builds
 * a TweetDraft, saves it, wraps it in a TweetPublishTask and hands that to SendBindHelper.send.
 * Only when send returns true does it open MainActivity with a publish_tweet action and a
 * PostTweetEvent, then close itself. SendBindHelper is bound in onCreate and unbound in onDestroy,
 * and a storage read permission is requested at start.
 */
package com.lorrenia.quasato.test

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import android.widget.EditText

import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.activity.MainActivity
import com.lorrenia.quasato.event.PostTweetEvent
import com.lorrenia.quasato.general.publish.SendBindHelper
import com.lorrenia.quasato.tweet.draft.TweetDraft
import com.lorrenia.quasato.tweet.publish.TweetPublishTask
import com.lorrenia.quasato.user.UserManager

class TestPublishActivity : AppCompatActivity() {
    private val tvInput: EditText by findView(R.id.et_input)
    private val btSend: Button by findView(R.id.bt_send)
    private val btSendImage: Button by findView(R.id.bt_send_image)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_publish)

        // The click listeners touch the delegated views, so this call has to come after
        // setContentView.
        setupClickListeners()
        SendBindHelper.bind(this)
        // Grant result and errors are ignored
        com.tbruyelle.rxpermissions2.RxPermissions(this).request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(
                { },
                { })

    }

    private fun setupClickListeners() {
        btSend.setOnClickListener {
            val draftEntity = TweetDraft().apply {
                timestamp = System.currentTimeMillis()
                userId = UserManager.currentUserId
                state = 1
                content = TweetDraft.Content().apply {
                    type = "text"
                    // The fallback applies only when getText returns null; an empty field sends an
                    // empty string.
                    text = tvInput.text?.toString() ?: "test"
                }
            }
            // Saved before the task is built and sent, and its draftId goes into the event below.
            draftEntity.save()
            val job = TweetPublishTask(draftEntity)
            val success = SendBindHelper.send(job)
            // On false, the screen stays open and no message is shown.
            if (success) {
                val intent = Intent(this, MainActivity::class.java)
                intent.action = "publish_tweet"
                // CLEAR_TOP brings an existing MainActivity in the task forward and finishes the
                // activities above it.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                intent.putExtra("publish_event", PostTweetEvent(job.jobId, draftEntity.draftId))

                startActivity(intent)
                finish()
            }
        }
        // Same flow as the text button, except that the content type is image and one fixed local
        // image entry is attached.
        btSendImage.setOnClickListener {
            val draftEntity = TweetDraft().apply {
                timestamp = System.currentTimeMillis()
                userId = UserManager.currentUserId
                state = 1
                content = TweetDraft.Content().apply {
                    type = "image"
                    text = tvInput.text?.toString() ?: "test"
                    images = ArrayList<TweetDraft.Content.ImageInfo>().apply {
                        add(TweetDraft.Content.ImageInfo(200, 200, "image/jpeg", 2, "/storage/emulated/0/sina/weibo/weibo/1535354535884_9834a44a-4fb4-487e-ad74-f31a97092661_by_weibo_editor.jpg"))
                    }
                }
            }
            draftEntity.save()
            val job = TweetPublishTask(draftEntity)
            val success = SendBindHelper.send(job)
            if (success) {
                val intent = Intent(this, MainActivity::class.java)
                intent.action = "publish_tweet"
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                intent.putExtra("publish_event", PostTweetEvent(job.jobId, draftEntity.draftId))

                startActivity(intent)
                finish()
            }
        }
    }

    override fun onDestroy() {
        // Unbound before super.onDestroy, pairing the bind made in onCreate.
        SendBindHelper.unbind(this)
        super.onDestroy()
    }
}
