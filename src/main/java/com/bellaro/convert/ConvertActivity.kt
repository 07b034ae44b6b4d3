/*
 * Converts a typed number between two units of one category. The category code from the type extra
 * picks both a factor table and the starting unit, and each unit row opens UnitPickerActivity and
 * writes the chosen UnitItem into from or to. Every edit of the value and every unit change ends
 * in showResult, which recomputes the text from scratch.
 */
package com.bellaro.convert

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.ui.clicks.helpers.StatusBarUtil
import com.asca.fhffd.fgnt.BaseActivity
import com.js.clear.szwjgl.R
import java.math.BigDecimal
import java.math.MathContext

/**
 * The converter of one category ("type" extra): a value, a "from" and a "to" unit, each row
 * opening UnitPickerActivity with the same code as "unitType", and the converted result.
 */
class ConvertActivity : BaseActivity() {

    companion object {
        /**
         * Request codes that tell the two rows' picker results apart in onActivityResult.
         */
        const val REQUEST_UNIT = 1
        const val REQUEST_UNIT_TO = 2

        // Each unit's size in the first unit of its list (byte, metre, square metre, cubic
        // metre), indexed by UnitItem.id.
        private val factors = mapOf(
            4 to doubleArrayOf(0.125, 1.0, 1024.0, 1048576.0, 1073741824.0, 1099511627776.0, 1125899906842624.0),
            6 to doubleArrayOf(
                1.0, 1000.0, 0.1, 0.01, 0.001, 0.00001, 1e-6, 1e-9, 1e-12, 0.0254, 0.3048, 0.9144, 1609.344,
                1852.0, 1.8288, 201.168, 1000.0, 500.0, 10.0 / 3, 1.0 / 3, 1.0 / 30, 1.0 / 300, 1.0 / 3000,
                1.0 / 30000, 9.4607304725808e15, 1.495978707e11, 3.844e8
            ),
            7 to doubleArrayOf(
                1.0, 1e6, 1e4, 100.0, 0.01, 1e-4, 1e-6, 1e-12, 0.00064516, 25.29285264, 4046.8564224,
                2589988.110336, 0.83612736, 0.09290304, 200000.0 / 3, 2000.0 / 3, 1.0 / 9, 1.0 / 900, 1e6
            ),
            8 to doubleArrayOf(
                1.0, 1e-3, 1e-6, 1e-9, 0.1, 1e-3, 1e-4, 1e-5, 1e-6, 0.028316846592, 0.000016387064,
                0.764554857984, 1233.48183754752, 0.00454609, 0.003785411784, 0.0000284130625,
                0.0000295735295625
            )
        )

        // The first unit of each picker list, shown before a pick.
        private val firstUnits = mapOf(
            4 to UnitItem(0, "比特（BIT）", "BIT"), 6 to UnitItem(0, "米", "m"),
            7 to UnitItem(0, "平方米", "m²"), 8 to UnitItem(0, "立方米", "m³")
        )
    }

    /**
     * Set from the intent in initView; only 4, 6, 7 and 8 have tables and starting units, and any
     * other code leaves the units blank and the result empty.
     */
    var type: Int = 0
    /**
     * Null only when type has no starting unit; otherwise set in initView and replaced by picks.
     */
    private var from: UnitItem? = null
    private var to: UnitItem? = null

    override fun getLayoutId(): Int = R.layout.activity_convert

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.fitTopLayout(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarUtil.setLightMode(this, true)
        // Read before anything below uses it; a missing extra gives 0, which has no table.
        type = intent.getIntExtra("type", 0)
        findViewById<TextView>(R.id.tv_title).text = "单位换算"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<LinearLayout>(R.id.ll_unit).setOnClickListener { pickUnit(REQUEST_UNIT) }
        findViewById<LinearLayout>(R.id.ll_unit_to).setOnClickListener { pickUnit(REQUEST_UNIT_TO) }
        findViewById<EditText>(R.id.et_value).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = showResult()
        })
        // Both rows start at the same first unit, id 0, so the first result equals the typed
        // value.
        from = firstUnits[type]
        to = firstUnits[type]
        showUnits()
    }

    private fun pickUnit(requestCode: Int) {
        val intent = Intent(this, UnitPickerActivity::class.java)
        // The picker gets the same category code, and the id it returns must index this category's
        // factor table.
        intent.putExtra("unitType", type)
        startActivityForResult(intent, requestCode)
    }

    // A cancelled pick (back) keeps the unit shown before.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK || data == null) return
        val item = data.getSerializableExtra("unit") as UnitItem
        // Only the row whose request code matches is replaced; showUnits then refreshes both rows
        // and the result.
        if (requestCode == REQUEST_UNIT) from = item
        if (requestCode == REQUEST_UNIT_TO) to = item
        showUnits()
    }

    private fun showUnits() {
        // A null unit leaves that row's text as the layout has it.
        from?.let {
            findViewById<TextView>(R.id.tv_unit_name).text = it.name
            findViewById<TextView>(R.id.tv_unit).text = it.unit
        }
        to?.let {
            findViewById<TextView>(R.id.tv_unit_name_to).text = it.name
            findViewById<TextView>(R.id.tv_unit_to).text = it.unit
        }
        showResult()
    }

    // value × factor(from) ÷ factor(to), to 10 significant digits; nothing without a number.
    private fun showResult() {
        val value = findViewById<EditText>(R.id.et_value).text.toString().toDoubleOrNull()
        val table = factors[type]
        val result = findViewById<TextView>(R.id.tv_result)
        // An empty or non-numeric field, e.g. "" or "-", clears the result.
        if (value == null || table == null || from == null || to == null) {
            result.text = ""
            return
        }
        // Each factor is a unit's size in its list's first unit, so the value goes to that unit
        // and then to the target, e.g. type 6 with 2 from id 1 (1000.0) to id 0 (1.0) gives 2000.
        val converted = BigDecimal(value * table[from!!.id] / table[to!!.id]).round(MathContext(10))
        // stripTrailingZeros alone would turn 2000 into 2E+3, so toPlainString writes plain
        // digits, e.g. type 4 with 8 from id 0 (0.125) to id 2 (1024.0) prints 0.0009765625
        // followed by the target's unit.
        result.text = "${converted.stripTrailingZeros().toPlainString()} ${to!!.unit}"
    }
}
