/*
 * Shows ItemHubPublisher entries in a RecyclerView, using item_terms for OFFER, item_term_load for
 * LOADING and item_hub_fragment for any other type value. Every layout goes through the same
 * holder, which looks up all of its views. An id that a layout lacks comes back null, and binding
 * skips that view through safe calls. Binding fills the icon, title, description and price, and a
 * tap on the container reports the row's position to a weakly held PublisherClickListener.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.calendar.util.parseColorOrNull
import app.image.ImageCropTransform
import app.image.ImageLoader
import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.model.recyclerview.ItemHubPublisher
import java.lang.ref.WeakReference

class HubPublisherAdapter(
    val items: MutableList<ItemHubPublisher>,
    listener: PublisherClickListener
) : RecyclerView.Adapter<HubPublisherAdapter.HubPublisherViewHolder>() {

    class HubPublisherViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val titleView: TextView?
        val subtitleView: TextView?
        val priceView: TextView?
        val iconView: ImageView?
        val container: View?

        init {
            titleView = item.findViewById<View>(R.id.tv_publisher_title) as TextView?
            subtitleView = item.findViewById<View>(R.id.tv_publisher_subtitle) as TextView?
            priceView = item.findViewById<View>(R.id.tv_publisher_price) as TextView?
            iconView = item.findViewById<View>(R.id.iv_publisher_icon) as ImageView?
            container = item.findViewById(R.id.container)
        }
    }

    interface PublisherClickListener {
        fun onItemClick(position: Int)
    }

    private val listenerRef = WeakReference(listener)

    override fun onBindViewHolder(vh: HubPublisherViewHolder, position: Int) {
        val publisher = items[position]

        // The image is requested only when the layout has an icon view and the URL is not blank;
        // if loading fails, the default avatar drawable is shown.
        if (vh.iconView != null && !publisher.iconUrl.isBlank()) {
            ImageLoader.getInstance()
                .load(publisher.iconUrl)
                .transform(ImageCropTransform(8, 0))
                .error(R.drawable.profile_default_avatar_16x16)
                .into(vh.iconView)
        }

        vh.titleView?.text = publisher.title
        // The title color changes only when titleColor parses to a color; a null result leaves the
        // current text color in place.
        val color = publisher.titleColor.parseColorOrNull()
        if (color != null) {
            vh.titleView?.setTextColor(color)
        }
        vh.subtitleView?.text = publisher.description

        val priceView = vh.priceView
        // Both branches set visibility because holders are recycled, so a row without a price must
        // hide a price shown by an earlier row.
        if (publisher.price.isBlank()) {
            priceView?.visibility = View.GONE
        } else {
            priceView?.text = publisher.price
            priceView?.visibility = View.VISIBLE
        }

        // The position captured at bind time is what the listener receives as an index into items.
        vh.container?.setOnClickListener {
            onPublisherClick(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HubPublisherViewHolder {
        val layout = when (viewType) {
            ItemHubPublisher.Type.OFFER.value -> R.layout.item_terms
            ItemHubPublisher.Type.LOADING.value -> R.layout.item_term_load
            else -> R.layout.item_hub_fragment
        }
        val v = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        return HubPublisherViewHolder(v)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].type.value
    }

    private fun onPublisherClick(position: Int) {
        listenerRef.get()?.onItemClick(position)
    }
}
