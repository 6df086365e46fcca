/*
 * A bottom-sheet dialog for picking either a "current" entry or a year and month, which reports
 * the result as an Int through OnDateSelectedListener. The year list puts the label at index 0,
 * then runs from this year down to 30 years earlier. The month list runs from 12 down to 01 and is
 * shown only while a real year is picked. setDate preselects the pickers from a string, and save
 * encodes the choice as 1 or as the year digits followed by the month digits.
 */
package com.lorrenia.quasato.user.profile

import android.content.Context
import android.support.design.widget.BottomSheetDialog
import android.view.LayoutInflater
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import com.lorrenia.framework.utils.LogUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.user.R
import java.text.DecimalFormat
import java.util.Calendar

/**
 * Calendar选择Dialog
 */
class YearMonthPickerDialog constructor(context: Context) : BottomSheetDialog(context) {

    internal var listener: OnDateSelectedListener? = null

    /**
     * The var's generated setter already takes this JVM signature, so this function needs a
     * different JVM name.
     */
    @JvmName("setListenerTo")
    fun setListener(listener: OnDateSelectedListener?) {
        this.listener = listener
    }
    private val saveButton: TextView
    private val yearPicker: NumberPicker
    private val monthPicker: NumberPicker
    private var calendar = Calendar.getInstance()
    private val yearSpan = 30
    private val mYearList by lazy {
        return@lazy arrayListOf<String>()
    }
    private val mMonthList by lazy {
        return@lazy arrayListOf<String>()
    }
    private var startYear: Int = calendar.get(Calendar.YEAR)
    private var minYear: Int = startYear - yearSpan
    private var maxMonth = 12
    private var minMonth = 1

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.user_dialog_date, null)
        saveButton = view.findViewById(R.id.tv_save)!!
        monthPicker = view.findViewById(R.id.month_picker)!!
        yearPicker = view.findViewById(R.id.year_picker)!!
        setContentView(view)
        // The year picker starts at index 0, the "current" entry, so the month picker starts
        // hidden to match.
        hideMonthPicker()
        setupPickers()
        bindListeners()
    }

    private fun hideMonthPicker() {
        monthPicker.visibility = View.INVISIBLE
    }

    private fun setupPickers() {
        mYearList.clear()
        mMonthList.clear()

        for (year in startYear downTo minYear) {
            mYearList.add(year.toString())
        }
        // With the label at index 0, the 31 years fill indices 1 to 31.
        mYearList.add(0, ResourceUtils.getString(R.string.user_text_current))

        yearPicker.setDisplayedValues(mYearList.toTypedArray())

        // Two digits let the save step append the month to the year, so 3 becomes "03".
        val mFormat = DecimalFormat("00")
        for (month in maxMonth downTo minMonth) {
            mMonthList.add(mFormat.format(month))
        }

        monthPicker.setDisplayedValues(mMonthList.toTypedArray())

        yearPicker.minValue = 0
        yearPicker.maxValue = (mYearList.size - 1)

        monthPicker.minValue = 0
        monthPicker.maxValue = (mMonthList.size - 1)
    }


    private fun bindListeners() {
        yearPicker.setOnValueChangedListener { picker, oldVal, newVal ->
            updateMonthVisibility(newVal)
        }

        saveButton.setOnClickListener() {
            try {
                val time: Int
                if (yearPicker.value == 0) {
                    time = Integer.parseInt("1")
                } else {
                    // For example, year "2019" with month "03" gives "201903", which parses to
                    // 201903.
                    time = "${mYearList[yearPicker.value]}${mMonthList[monthPicker.value]}".toInt()
                }
                listener?.onDateSelected(time)
                // Reached only when parsing succeeds; an exception is logged and the dialog stays
                // open.
                dismiss()
            } catch (e: Exception) {
                LogUtils2.error(e.toString())
            }
        }
    }

    // The month is hidden while the "current" entry (index 0) is selected.
    private fun updateMonthVisibility(yearIndex: Int) {
        monthPicker.visibility = if (yearIndex == 0) View.INVISIBLE else View.VISIBLE
    }

    /**
     * "0" leaves the pickers unchanged and "1" selects the current entry. Any other value must
     * start with four year digits and two month digits, or substring or toInt throws.
     */
    fun setDate(date: String) {
        when (date) {
            "0" -> return
            "1" -> {
                yearPicker.value = 0
                return
            }
            else -> {
                val year = date.substring(0, 4).toInt()
                val month = date.substring(4, 6).toInt()
                selectYearMonth(year, month)
            }
        }
    }

    private fun selectYearMonth(year: Int, month: Int) {
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month)
        val selectedYear = mYearList.firstOrNull { it.equals(year.toString()) }
        // A year outside the listed range leaves the year picker where it was.
        if (selectedYear != null) yearPicker.value = mYearList.indexOf(selectedYear)
        // Setting the value from code does not run the change listener, so visibility is updated
        // directly here.
        updateMonthVisibility(yearPicker.value)
        val selectedMonth = mMonthList.firstOrNull { it.equals(DecimalFormat("00").format(month)) }
        if (selectedMonth != null) monthPicker.value = mMonthList.indexOf(selectedMonth)
    }

    interface OnDateSelectedListener {
        fun onDateSelected(date: Int)
    }
}
