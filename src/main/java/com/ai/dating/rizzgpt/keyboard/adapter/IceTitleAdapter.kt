/*
 * Shows a row of title tabs in which the selected one gets the main text colour, bold type and the
 * selected background, while the others get grey, normal text and the unselected background. Taps
 * on a tab's container go to clickCb with the item and its position; the adapter itself never
 * changes select.
 */
package com.ai.dating.rizzgpt.keyboard.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.ai.dating.rizzgpt.R
import com.ai.dating.rizzgpt.keyboard.bean.IceTitleBean
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

class IceTitleAdapter : BaseQuickAdapter<IceTitleBean, QuickViewHolder>() {
    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: IceTitleBean?) {
        if (item == null) {
            return
        }
        val tvText = holder.getView<TextView>(R.id.tvIceTitleText)
        tvText.text = item.value
        tvText.setTextColor(
            context.getColor(
                if (item.select) R.color.textColor else R.color.textColorGray
            )
        )
        // Passing null keeps the default typeface and changes only the style.
        tvText.setTypeface(null, if (item.select) Typeface.BOLD else Typeface.NORMAL)
        holder.setBackgroundResource(
            R.id.clIceBreaker,
            if (item.select) R.drawable.kb_ice_title_select_bg else R.drawable.kb_ice_title_unselect_bg
        )
        holder.getView<ConstraintLayout>(R.id.clIceBreaker).setOnClickListener {
            // The position passed is the one captured when this row was last bound.
            clickCb?.invoke(item, position)
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        return QuickViewHolder(R.layout.item_ice_title, parent)
    }

    /**
     * While this is null, taps on a tab are ignored.
     */
    var clickCb: ((bean: IceTitleBean, position: Int) -> Unit)? = null

    override fun getItemCount(items: List<IceTitleBean>): Int {
        return items.size
    }
}
