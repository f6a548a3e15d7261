/*
 * Shows generated AI reply items in a list, drawing each row's background and check icon from the
 * item's select flag, and forwards row taps to the optional clickCb. Selection state lives in the
 * items and the adapter only reflects it, since nothing here changes select.
 */
package com.ai.dating.rizzgpt.keyboard.adapter

import android.content.Context
import android.view.ViewGroup

import com.ai.dating.rizzgpt.R
import com.ai.dating.rizzgpt.keyboard.bean.AiGenerateContentBean
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

class AiGenerateContentAdapter :
    BaseQuickAdapter<AiGenerateContentBean, QuickViewHolder>() {
    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: AiGenerateContentBean?) {
        // A null item returns early, so the row keeps whatever it showed before.
        if (item == null) {
            return
        }
        holder.setText(R.id.tvIceItemContent, item.value)
        holder.setBackgroundResource(
            R.id.clItemBackground,
            if (!item.select) R.drawable.kb_chat_result_unselect_bg else R.drawable.kb_chat_result_select_bg
        )
        holder.setImageResource(
            R.id.ivIceCheck,
            if (!item.select) R.mipmap.ic_no_check else R.mipmap.ic_check
        )
        // The listener is set again on each bind, so a recycled row reports its current item.
        holder.itemView.setOnClickListener {
            clickCb?.invoke(item)
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        return QuickViewHolder(R.layout.item_ice_content, parent)
    }

    /**
     * While this is null, taps do nothing.
     */
    var clickCb: ((bean: AiGenerateContentBean) -> Unit)? = null

    override fun getItemCount(items: List<AiGenerateContentBean>): Int {
        return items.size
    }
}
