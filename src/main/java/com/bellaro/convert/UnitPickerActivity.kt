/*
 * Shows a list of units for one category and hands the tapped unit back to the caller as an
 * activity result. The caller sends an integer under "unitType"; initView reads it, attaches a
 * ConvertItemAdapter to the RecyclerView, and a when block picks one of seven fixed UnitItem lists
 * plus a matching click listener. Tapping row i puts item i of that same list into an Intent under
 * "unit", sets RESULT_OK and closes the screen. Leaving through the back icon closes it without
 * setting any result.
 */
package com.bellaro.convert

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.asca.fhffd.fgnt.BaseActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.js.clear.szwjgl.R
import app.ui.clicks.helpers.StatusBarUtil

/**
 * Keeps no state beyond the chosen unitType and the adapter; every unit list below is built anew
 * for each activity instance, so nothing is shared between launches.
 */
class UnitPickerActivity: BaseActivity() {

    public override fun getLayoutId(): Int {
        return R.layout.activity_unit_picker
    }

    /**
     * Category code taken from the launching Intent, 0 until initView runs. Only 4, 6, 7, 8, 9, 10
     * and 12 have a list below; any other value, including the default 0, leaves the list empty
     * with no click handler, so the screen can only be left through the back icon.
     */
    var unitType: Int = 0

    /**
     * Created in initView and null before then, which is why every call on it uses a safe call.
     */
    var adapter: ConvertItemAdapter? = null


    /**
     * In every list here the first UnitItem argument equals the item's position in its list,
     * counting from 0, so the row index a tap reports is also the returned item's first field.
     * Seven entries, ids 0 to 6, shown for unitType 4.
     */
    val dataUnits: ArrayList<UnitItem> = arrayListOf(UnitItem(0, "比特（BIT）", "BIT"),
        UnitItem(1, "字节（BYTE）", "B"),
        UnitItem(2, "千字节（KB）", "KB"),
        UnitItem(3, "兆字节（MB）", "MB"),
        UnitItem(4, "千兆字节（GB）", "GB"),
        UnitItem(5, "太字节（TB）", "TB"),
        UnitItem(6, "拍字节（PB）", "PB"))


    /**
     * Twenty-seven entries, ids 0 to 26, shown for unitType 6.
     */
    val lengthUnits: ArrayList<UnitItem> = arrayListOf(UnitItem(0, "米", "m"),
        UnitItem(1, "千米", "km"),
        UnitItem(2, "分米", "dm"),
        UnitItem(3, "厘米", "cm"),
        UnitItem(4, "毫米", "mm"),
        UnitItem(5, "丝", "s"),
        UnitItem(6, "微米", "μm"),
        UnitItem(7, "纳米", "nm"),
        UnitItem(8, "皮米", "pm"),
        UnitItem(9, "英寸", "in"),
        UnitItem(10, "英尺", "ft"),
        UnitItem(11, "码", "yd"),
        UnitItem(12, "英里", "mi"),
        UnitItem(13, "海里", "nmi"),
        UnitItem(14, "英寻", "fm"),
        UnitItem(15, "弗隆", "fur"),
        UnitItem(16, "公里", "gongli"),
        UnitItem(17, "里", "li"),
        UnitItem(18, "丈", "zhang"),
        UnitItem(19, "尺", "chi"),
        UnitItem(20, "寸", "cun"),
        UnitItem(21, "分", "fen"),
        UnitItem(22, "厘", "li"),
        UnitItem(23, "毫", "hao"),
        UnitItem(24, "光年", "ly"),
        UnitItem(25, "天文单位", "au"),
        UnitItem(26, "月球距离", "ld"))

    /**
     * Nineteen entries, ids 0 to 18, shown for unitType 7.
     */
    val areaUnits: ArrayList<UnitItem> = arrayListOf(UnitItem(0, "平方米", "m²"),
        UnitItem(1, "平方千米", "km²"),
        UnitItem(2, "公顷", "ha"),
        UnitItem(3, "公亩", "are"),
        UnitItem(4, "平方分米", "dm²"),
        UnitItem(5, "平方厘米", "cm²"),
        UnitItem(6, "平方毫米", "mm²"),
        UnitItem(7, "平方微米", "μm²"),
        UnitItem(8, "平方英寸", "in²"),
        UnitItem(9, "平方竿", "rd²"),
        UnitItem(10, "英亩", "acre"),
        UnitItem(11, "平方英里", "mile²"),
        UnitItem(12, "平方码", "yd²"),
        UnitItem(13, "平方英尺", "ft²"),
        UnitItem(14, "顷", "qing"),
        UnitItem(15, "亩", "mu"),
        UnitItem(16, "平方尺", "chi²"),
        UnitItem(17, "平方寸", "cun²"),
        UnitItem(18, "平方公里", "gongli²"))

    /**
     * Seventeen entries, ids 0 to 16, shown for unitType 8.
     */
    val volumeUnits: ArrayList<UnitItem> = arrayListOf(UnitItem(0, "立方米", "m³"),
        UnitItem(1, "立方分米", "dm³"),
        UnitItem(2, "立方厘米", "cm³"),
        UnitItem(3, "立方毫米", "mm³"),
        UnitItem(4, "公石", "hl"),
        UnitItem(5, "升", "l"),
        UnitItem(6, "分升", "dl"),
        UnitItem(7, "厘升", "cl"),
        UnitItem(8, "毫升", "ml"),
        UnitItem(9, "立方英尺", "ft³"),
        UnitItem(10, "立方英寸", "in³"),
        UnitItem(11, "立方码", "yd³"),
        UnitItem(12, "亩英尺", "af³"),
        UnitItem(13, "英制加仑", "uk gal"),
        UnitItem(14, "美制加仑", "us gal"),
        UnitItem(15, "英制液体盎司", "uk oz"),
        UnitItem(16, "美制液体盎司", "us oz"))


    /**
     * Five entries, ids 0 to 4, shown for unitType 9.
     */
    val temperatureUnits: ArrayList<UnitItem> = arrayListOf(UnitItem(0, "摄氏度", "°C"),
        UnitItem(1, "华氏度", "°F"),
        UnitItem(2, "开尔文", "K"),
        UnitItem(3, "兰氏度", "°R"),
        UnitItem(4, "列氏度", "°Re"))


    /**
     * Ten entries, ids 0 to 9, shown for unitType 10.
     */
    val speedUnits: ArrayList<UnitItem> = arrayListOf(UnitItem(0, "米/秒", "m/s"),
        UnitItem(1, "千米/小时", "km/h"),
        UnitItem(2, "千米/分", "km/min"),
        UnitItem(3, "千米/秒", "km/s"),
        UnitItem(4, "光速", "c"),
        UnitItem(5, "马赫", "Ma"),
        UnitItem(6, "海里/小时", "kn"),
        UnitItem(7, "英里/小时", "mph"),
        UnitItem(8, "英尺/秒", "fps"),
        UnitItem(9, "英寸/秒", "ips"))

    /**
     * Twenty entries, ids 0 to 19, shown for unitType 12.
     */
    val massUnits: ArrayList<UnitItem> = arrayListOf(UnitItem(0, "千克", "kg"),
        UnitItem(1, "吨", "t"),
        UnitItem(2, "克", "g"),
        UnitItem(3, "毫克", "mg"),
        UnitItem(4, "微克", "μg"),
        UnitItem(5, "公担", "q"),
        UnitItem(6, "克拉", "ct"),
        UnitItem(7, "磅", "lb"),
        UnitItem(8, "盎司", "oz"),
        UnitItem(9, "格令", "gr"),
        UnitItem(10, "长吨", "l.t"),
        UnitItem(11, "短吨", "sh.t"),
        UnitItem(12, "打兰", "dr"),
        UnitItem(13, "英担", "cwt"),
        UnitItem(14, "美担", "cwt"),
        UnitItem(15, "英石", "uk.st"),
        UnitItem(16, "斤", "jin"),
        UnitItem(17, "两", "liang"),
        UnitItem(18, "钱", "qian"),
        UnitItem(19, "担", "dan"))


    /**
     * The views looked up here must already be in the content view, otherwise findViewById returns
     * null and the chained call throws. The adapter has to be attached and unitType read before
     * the when block, because each branch fills that adapter and binds its listener.
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.fitTopLayout(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarUtil.setLightMode(this, true)

        findViewById<TextView>(R.id.tv_title).setText("选择单位")

        // Calls finish() without setResult, so the caller receives RESULT_CANCELED and no "unit"
        // extra.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })

        // A missing extra gives 0, which matches no branch below.
        unitType = getIntent().getIntExtra("unitType", 0)


            // Vertical and not reversed, so the top row on screen is item 0 of the list and row i
            // is item i.
            findViewById<RecyclerView>(R.id.rcv_unit).setLayoutManager(
                LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
        adapter = ConvertItemAdapter()
        findViewById<RecyclerView>(R.id.rcv_unit).setAdapter(adapter)
        // The requested unit type decides which list is shown; the picked item is returned as the result
        when (unitType) {
            // Example: unitType 8 shows volumeUnits; tapping the sixth row gives i = 5 and returns
            // UnitItem(5, "升", "l").
            8 -> {
                adapter?.setNewData(volumeUnits)
                adapter?.setOnItemClickListener(object : OnItemClickListener {
                    // i is the tapped position; reading the same list that was handed to
                    // setNewData keeps the shown row and the returned item in step.
                    override fun onItemClick(
                        adapter: BaseQuickAdapter<*, *>,
                        view: View,
                        i: Int
                    ) {
                        val intent = Intent()
                        // UnitItem is Serializable. "unit" is the result key, and the reading side must use
                        // the same string.
                        intent.putExtra("unit", volumeUnits.get(i))
                        // setResult must run before finish() for the caller to receive RESULT_OK
                        // together with this Intent.
                        setResult(RESULT_OK, intent)
                        finish()
                    }
                })
            }
            // Same pattern with areaUnits. Each branch names its list twice, once for setNewData
            // and once in the listener; changing only one of them would return an item from a
            // different list than the one shown.
            7 -> {
                adapter?.setNewData(areaUnits)
                adapter?.setOnItemClickListener(object : OnItemClickListener {
                    override fun onItemClick(
                        adapter: BaseQuickAdapter<*, *>,
                        view: View,
                        i: Int
                    ) {
                        val intent = Intent()
                        intent.putExtra("unit", areaUnits.get(i))
                        setResult(RESULT_OK, intent)
                        finish()
                    }
                })
            }
            // Speed list; tapping the first row returns UnitItem(0, "米/秒", "m/s").
            10 -> {
                adapter?.setNewData(speedUnits)
                adapter?.setOnItemClickListener(object : OnItemClickListener {
                    override fun onItemClick(
                        adapter: BaseQuickAdapter<*, *>,
                        view: View,
                        i: Int
                    ) {
                        val intent = Intent()
                        intent.putExtra("unit", speedUnits.get(i))
                        setResult(RESULT_OK, intent)
                        finish()
                    }
                })
            }
            // Mass list; the listener reads massUnits, the list it displays.
            12 -> {
                adapter?.setNewData(massUnits)
                adapter?.setOnItemClickListener(object : OnItemClickListener {
                    override fun onItemClick(
                        adapter: BaseQuickAdapter<*, *>,
                        view: View,
                        i: Int
                    ) {
                        val intent = Intent()
                        intent.putExtra("unit", massUnits.get(i))
                        setResult(RESULT_OK, intent)
                        finish()
                    }
                })
            }
            // Temperature list; with five rows, i ranges from 0 to 4.
            9 -> {
                adapter?.setNewData(temperatureUnits)
                adapter?.setOnItemClickListener(object : OnItemClickListener {
                    override fun onItemClick(
                        adapter: BaseQuickAdapter<*, *>,
                        view: View,
                        i: Int
                    ) {
                        val intent = Intent()
                        intent.putExtra("unit", temperatureUnits.get(i))
                        setResult(RESULT_OK, intent)
                        finish()
                    }
                })
            }
            // Data-size list; tapping the third row returns UnitItem(2, "千字节（KB）", "KB").
            4 -> {
                adapter?.setNewData(dataUnits)
                adapter?.setOnItemClickListener(object : OnItemClickListener {
                    override fun onItemClick(
                        adapter: BaseQuickAdapter<*, *>,
                        view: View,
                        i: Int
                    ) {
                        val intent = Intent()
                        intent.putExtra("unit", dataUnits.get(i))
                        setResult(RESULT_OK, intent)
                        finish()
                    }
                })
            }
            // Length list, the longest one, with positions 0 to 26.
            6 -> {
                adapter?.setNewData(lengthUnits)
                adapter?.setOnItemClickListener(object : OnItemClickListener {
                    override fun onItemClick(
                        adapter: BaseQuickAdapter<*, *>,
                        view: View,
                        i: Int
                    ) {
                        val intent = Intent()
                        intent.putExtra("unit", lengthUnits.get(i))
                        setResult(RESULT_OK, intent)
                        finish()
                    }
                })
            }
            else -> {}
        }

    }

    /**
     * Nothing to load here: all lists are built with the activity instance and bound in initView.
     */
    override fun initData() {
    }
}
