/*
 * Each submit tap builds a FeedbackBean from the trimmed fields and the type taken from the
 * starting intent. The view model's feedbackResult LiveData writes each answer into tv_result.
 */
package com.ralmeren.edfsg.ghvdc

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.app.ui.viewmodel.FeedbackViewModel
import com.asca.fhffd.fgnt.BaseActivity
import com.js.clear.szwjgl.R
import com.model.request.bean.FeedbackBean
import org.koin.androidx.viewmodel.ext.android.viewModel

/** The report form: sends what the user wrote under the "jubao_type" kind and shows the answer. */
class ReportActivity : BaseActivity() {

    private val viewModel: FeedbackViewModel by viewModel()

    override fun getLayoutId(): Int = R.layout.activity_report

    override fun initView(savedInstanceState: Bundle?) {
        // A missing extra sends type 0.
        val type = intent.getIntExtra("jubao_type", 0)
        val etContent = findViewById<EditText>(R.id.et_content)
        val etContact = findViewById<EditText>(R.id.et_contact)
        val tvResult = findViewById<TextView>(R.id.tv_result)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<Button>(R.id.btn_submit).setOnClickListener {
            viewModel.getFeedback(
                FeedbackBean(type, etContent.text.toString().trim(), etContact.text.toString().trim())
            )
        }
        // Observing with the activity as owner stops updates once it is destroyed; a view model
        // kept across recreation hands its last answer to the new observer.
        viewModel.feedbackResult.observe(this) { tvResult.text = it }
    }
}
