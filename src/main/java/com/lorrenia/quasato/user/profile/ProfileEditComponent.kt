/*
 * Builds the profile-editing list adapter. It creates each row component and bridges that
 * component's own listener interface to the single ProfileEditListener. Then it registers all the
 * components, with diffing enabled and move detection disabled. Each bridge reads the outer
 * listener when an event happens, so the listener can be set after construction, and while it is
 * null events are dropped.
 */
package com.lorrenia.quasato.user.profile

import com.quavarex.lego.ComponentAdapter

class ProfileEditComponent : ComponentAdapter() {

    var listener: ProfileEditListener? = null

    interface ProfileEditListener {
        fun onEditAvatarClick()
        fun onUserInfoClick(type: String, title: String, content: String)
        fun onEducationInfoClick(infoID: Int)
        fun onEducationInfoLongClick(infoID: Int)
        fun onCareerInfoClick(infoID: Int)
        fun onCareerInfoLongClick(infoID: Int)
        fun onPlusInfoClick(type: String)
        fun onSignatureClick()
    }

    init {
        setDiffEnabled(true)
        setDetectMoves(false)

        val editAvatarComponent = EditAvatarComponent()
        editAvatarComponent.listener = object : EditAvatarComponent.EditAvatarListener {
            override fun onAvatarEdit() {
                listener?.onEditAvatarClick()
            }
        }

        val userInfoComponent = UserInfoItemBinder()
        userInfoComponent.listener = object : UserInfoItemBinder.UserInfoClickListener {
            // Type, title and content are passed through unchanged.
            override fun onItemClick(type: String, title: String, content: String) {
                listener?.onUserInfoClick(type, title, content)
            }
        }

        val educationInfoComponent = EducationInfoComponent()
        // Education and career rows both forward click and long click with the entry id, kept
        // apart by which outer callback they call.
        educationInfoComponent.listener = object : EducationInfoComponent.EducationInfoListener {
            override fun onInfoLongClick(infoID: Int) {
                listener?.onEducationInfoLongClick(infoID)
            }

            override fun onInfoClick(infoID: Int) {
                listener?.onEducationInfoClick(infoID)
            }
        }

        val careerInfoComponent = CareerInfoAdapter()
        careerInfoComponent.listener = object : CareerInfoAdapter.OnCareerClickListener {
            override fun onItemLongClick(infoID: Int) {
                listener?.onCareerInfoLongClick(infoID)
            }

            override fun onItemClick(infoID: Int) {
                listener?.onCareerInfoClick(infoID)
            }

        }

        val plusInfoComponent = PlusInfoComponent()
        plusInfoComponent.listener = object : PlusInfoComponent.PlusInfoListener {
            override fun onPlusInfoClick(type: String) {
                listener?.onPlusInfoClick(type)
            }
        }

        val signatureComponent = SignatureItemBinder()
        signatureComponent.listener = object : SignatureItemBinder.SignatureClickListener {
            override fun onSignatureClick() {
                listener?.onSignatureClick()
            }
        }


        // The section component is added without any listener, so its rows send nothing to
        // ProfileEditListener.
        this.addComponent(com.lorrenia.common.adapter.SectionAdapter())
        this.addComponent(editAvatarComponent)
        this.addComponent(userInfoComponent)
        this.addComponent(educationInfoComponent)
        this.addComponent(careerInfoComponent)
        this.addComponent(plusInfoComponent)
        this.addComponent(signatureComponent)
    }
}
