/*
 * A test screen that previews every avatar size with a chosen verified badge and decoration. The
 * radio group updates verifiedType as the tester picks. Done reads the decoration id and builds
 * one AvatarComponent.Model per size from AvatarView.getAvatarSizes(). It then gives that list to
 * the adapter, which the horizontal RecyclerView shows.
 */
package com.lorrenia.quasato.test.avatar

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.user.model.VerifiedInfoModel

class TestAvatarActivity : AppCompatActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, TestAvatarActivity::class.java))
        }
    }

    /**
     * These lazy lookups need the layout set first; onCreate uses them only after setContentView.
     */
    val mEtDecorationId by lazy { findViewById<EditText>(R.id.et_decoration_id) }
    val mRgVerified by lazy { findViewById<RadioGroup>(R.id.rg_verified) }
    val mDone by lazy { findViewById<Button>(R.id.done) }
    val mRecyclerView by lazy { findViewById<RecyclerView>(R.id.recycler_view) }
    val mAdapter by lazy { AvatarAdapter() }

    /**
     * Set by the radio listener and read only when Done is pressed, so the type in force at that
     * moment is the one used.
     */
    var verifiedType: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_avatar)

        mRgVerified.setOnCheckedChangeListener { radioGroup: RadioGroup, id: Int ->
            verifiedType = when (id) {
                R.id.rb_blue_verified -> 1
                R.id.rb_red_verified -> 2
                else -> 0
            }
        }

        mDone.setOnClickListener {
            // An empty field gives 0, "7" gives 7, and non-numeric text such as "x" gives null.
            val decorationId: Int? = if (mEtDecorationId.text.isNullOrEmpty()) {
                0
            } else {
                mEtDecorationId.text.toString().toIntOrNull()
            }
            val models = ArrayList<Any>()
            AvatarView.getAvatarSizes().forEach {
                // Each size is used for both width and height, so a size of 40 produces a 40×40
                // avatar.
                models.add(AvatarComponent.Model(it, it, decorationId, VerifiedInfoModel(verifiedType, "23333")))
            }
            // Each press replaces the adapter's whole list with the new set of models.
            mAdapter.setData(models)
        }

        mRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        mRecyclerView.adapter = mAdapter
    }

}
