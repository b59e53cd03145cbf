/*
 * Renders the rows of a mail compose screen from itemsWrite, picking a layout for each row type
 * and wiring each row's views to a weakly held WriteListener. createItem inflates the layout for a
 * type, the WriteItemHolder init looks up that type's views, and bindHolder fills them and
 * attaches click and focus handlers. Binding TO, CC and BCC rows stores RecipientChipsManager
 * instances in shared fields, which the focus handlers and contact loading later walk over. The
 * body row's web view gets the shared JsBridge and EditorReadyClient, whose callbacks are passed
 * on to the listener. Until setListener is called, every forwarded event is dropped.
 */
package br.com.obnelia.appmail.controllers.list

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.custom.fonts.FontLoader
import br.com.obnelia.appmail.manager.html.HtmlComposeTags
import br.com.obnelia.appmail.model.Attachment
import br.com.obnelia.appmail.model.MimeTypeMail
import br.com.obnelia.appmail.model.recyclerview.ItemWrite
import br.com.obnelia.appmail.webview.UOWebView
import compose.webview.JsBridge
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import app.mail.reading.ContactListLoader
import app.mail.ui.RecipientChipsManager
import br.com.obnelia.appmail.model.Person
import compose.webview.FormatValue
import app.mail.support.DividedListLayout
import app.oauth.webview.EditorReadyClient
import java.lang.ref.WeakReference

/**
 * Acts as the adapter for its own divided list and as the sink for chip focus, editor format,
 * editor readiness and contact loading callbacks.
 */
internal class WriteListLayout @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyle: Int = 0
) : DividedListLayout(context, attrs, defStyle, true),
	RecipientChipsManager.FocusListener,
	JsBridge.FormatListener,
	ContactListLoader.ContactLoadListener,
	EditorReadyClient.EditorReadyListener {
	
	/**
	 * Held weakly, so this layout does not keep the listener alive; once it is collected, every
	 * listenerRef?.get() call is skipped.
	 */
	private var listenerRef: WeakReference<WriteListener>? = null
	/**
	 * Stays null until a TO row is bound and is replaced on each later bind; CC and BCC follow the
	 * same rule through their own rows.
	 */
	var recipientToController: RecipientChipsManager? = null
	var recipientCcController: RecipientChipsManager? = null
	var recipientBccController: RecipientChipsManager? = null
	/**
	 * Reset icon of the TO row. It is shown when subject or body gains focus with a panel open,
	 * and hidden again by dismissRecipientEntry.
	 */
	private var toIconRef: WeakReference<ImageView>? = null
	
	/**
	 * Reports back through onContactsReady and is handed to each RecipientChipsManager built in
	 * bindHolder.
	 */
	val contactAccessAdapter = ContactListLoader(this, context)
	
	/**
	 * itemCount and getItemViewType read this list directly. getItemsWrite returns this same list,
	 * so callers change rows through it, and nothing here signals those changes.
	 */
	private val itemsWrite: MutableList<ItemWrite> = ArrayList()
	
	fun getItemsWrite() = itemsWrite
	
	/**
	 * One client and one bridge serve every body web view this layout binds.
	 */
	private val webViewClient = EditorReadyClient(this)
	
	private val jsBridge = JsBridge(this)
	
	/**
	 * Runs when subject or body gains focus. Null managers are skipped. The focus request is
	 * posted, so it runs after this focus callback returns.
	 */
	private fun focusRecipientField(view: View) {
		// Limpa Estado das opções de preenchimento
		val recipientControllers = arrayOf(recipientToController, recipientCcController, recipientBccController)
		for (controller in recipientControllers) {
			controller?.rebuildChips()
		}
		
		val isRecipientPanelOpen = listenerRef?.get()?.isRecipientPanelOpen() ?: false
		val isAttachmentListVisible = listenerRef?.get()?.isAttachmentListVisible() ?: false
		if (isRecipientPanelOpen || isAttachmentListVisible) {
			toIconRef?.get()?.visibility = VISIBLE
			this.post { view.requestFocus() }
		}
	}
	
	/**
	 * Calls onRecipientsReset before onRecipientsEdited, then hides the reset icon.
	 */
	private fun dismissRecipientEntry() {
		listenerRef?.get()?.onRecipientsReset()
		listenerRef?.get()?.onRecipientsEdited()
		toIconRef?.get()?.visibility = INVISIBLE
	}
	
	/**
	 * Only the inner when decides. Any type value other than FROM, TO, CC, BCC, SUBJECT or
	 * ATTACHMENT, BODY included, gets item_write_body.
	 */
	override fun createItem(viewType: Int): WriteItemHolder {
		val resId = when {
			else -> when (viewType) {
				ItemWrite.Type.FROM.value -> R.layout.item_write_from
				ItemWrite.Type.TO.value -> R.layout.item_write_to
				ItemWrite.Type.CC.value -> R.layout.item_write_cc
				ItemWrite.Type.BCC.value -> R.layout.item_write_bcc
				ItemWrite.Type.SUBJECT.value -> R.layout.item_write_subject
				ItemWrite.Type.ATTACHMENT.value -> R.layout.item_write_attachment
				else -> R.layout.item_write_body
			}
		}
		
		// With a null root, the layout_ attributes of the inflated root are not resolved against a
		// parent.
		val view = LayoutInflater.from(context).inflate(resId, null)
		
		// The holder needs viewType so its init looks up only that layout's ids.
		return WriteItemHolder(view, viewType)
	}
	
	override fun onFormatsChanged(formats: List<FormatValue>) {
		listenerRef?.get()?.onFormatsChanged(formats)
	}
	
	/**
	 * Editor readiness reaches the listener as a focus state.
	 */
	override fun onEditorReady(ready: Boolean) {
		listenerRef?.get()?.onFocusStateChanged(ready)
	}
	
	/**
	 * A height change from the editor reaches the listener as onComposeStateChanged.
	 */
	override fun onHeightChanged(animated: Boolean) {
		listenerRef?.get()?.onComposeStateChanged(animated)
	}
	
	override fun bindItem(position: Int, holder: DividedListLayout.ItemHolder) {
		// Holders made by createItem are always WriteItemHolder, so the cast holds for them.
		bindHolder(position, holder as WriteItemHolder)
	}
	
	/**
	 * Posted, so the rebuild runs after the current focus event. Every manager except the focused
	 * one is rebuilt: if CC takes focus, TO and BCC are rebuilt.
	 */
	override fun onInputFocused(recipientChipController: RecipientChipsManager) {
		// Limpa os demais campos de destinatário
		post {
			val list = ArrayList<RecipientChipsManager?>()
			val items = arrayOf(recipientToController, recipientCcController, recipientBccController)
			for (item in items) if (item != recipientChipController) list.add(item)
			for (item in list) item?.rebuildChips()
		}
	}
	
	/**
	 * A null manager, or one with a null autoCompleteText, is skipped.
	 */
	override fun onContactsReady() {
		recipientToController?.autoCompleteText?.refreshContacts()
		recipientCcController?.autoCompleteText?.refreshContacts()
		recipientBccController?.autoCompleteText?.refreshContacts()
	}
	
	override val itemCount: Int get() {
		return itemsWrite.size
	}
	
	override fun getItemViewType(position: Int): Int {
		// Throws IndexOutOfBoundsException when position is outside itemsWrite.
		return itemsWrite[position].type.value
	}
	
	/**
	 * Replaces any earlier listener.
	 */
	fun setListener(listener: WriteListener) {
		this.listenerRef = WeakReference(listener)
	}
	
	/**
	 * Each bind of a TO, CC or BCC row builds a new RecipientChipsManager that replaces the previous
	 * one. Rows must carry their data: from, subject, attachment, body and showExpandBtn are
	 * forced with !!, so a null value throws here.
	 */
	fun bindHolder(position: Int, holder: WriteItemHolder) {
		
		val viewType = getItemViewType(position)
		
		if (viewType == ItemWrite.Type.FROM.value) {
			
			val person = itemsWrite[position].from!!
			
			holder.chip?.let { chip ->
				chip.typeface = FontLoader.loadTypeface(chip.context, FontLoader.FontStyle.REGULAR)
				holder.chip?.text = person.email
				chip.chipIconTint = ColorStateList.valueOf(person.getColor())
			}
			
			holder.letter?.text = person.getLetter()
			// avatar!! throws on click if the FROM layout has no R.id.avatar view.
			holder.chip?.setOnClickListener { listenerRef?.get()?.onAvatarClick(holder.avatar!!) }
			
			holder.container?.setOnClickListener { listenerRef?.get()?.onAvatarClick(holder.avatar!!) }
		} else if (viewType == ItemWrite.Type.TO.value) {
			
			// Apenas to inclui o botão de descartar alteração em recipients
			
			val reset = holder.avatar
			// Only the TO row has this reset action; CC and BCC rows never set avatar.
			reset?.setOnClickListener { dismissRecipientEntry() }
			
			// toIconRef keeps its old reference when this row has no avatar.
			if (reset != null) {
				toIconRef = WeakReference(reset)
			}
			
			if (holder.chipGroup != null && holder.container != null) {
				// The manager gets the row's persons list itself; a null persons fails the cast.
				// No manager is built when either view is missing, so the old one stays.
				recipientToController = RecipientChipsManager(holder.chipGroup!!, itemsWrite[position].persons as MutableList<Person>, holder.container!!, this, contactAccessAdapter)
			}
			
		} else if (viewType == ItemWrite.Type.CC.value) {
			
			if (holder.chipGroup != null && holder.container != null) {
				recipientCcController = RecipientChipsManager(holder.chipGroup!!, itemsWrite[position].persons as MutableList<Person>, holder.container!!, this, contactAccessAdapter)
			}
			
		} else if (viewType == ItemWrite.Type.BCC.value) {
			
			if (holder.chipGroup != null && holder.container != null) {
				recipientBccController = RecipientChipsManager(holder.chipGroup!!, itemsWrite[position].persons as MutableList<Person>, holder.container!!, this, contactAccessAdapter)
			}
			
		} else if (viewType == ItemWrite.Type.SUBJECT.value) {
			// Focus on the subject runs focusRecipientField.
			holder.subjectField?.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus -> if (hasFocus) focusRecipientField(v) }
			holder.subjectField?.setText(itemsWrite[position].subject!!)
			
			// todo: Verificar essa configuração
			holder.subjectField?.maxLines = Int.MAX_VALUE
			// Together with the unlimited maxLines above, this lets the subject wrap onto new
			// lines instead of scrolling sideways.
			holder.subjectField?.setHorizontallyScrolling(false)
			
		} else if (viewType == ItemWrite.Type.ATTACHMENT.value) {
			val attachment = itemsWrite[position].attachment!!
			
			holder.downloadButton?.setOnClickListener { listenerRef?.get()?.onAttachmentClick(attachment) }
			holder.extensionText?.text = attachment.getExtension()
			holder.filenameText?.text = attachment.filename
			holder.sizeText?.text = attachment.getSizeText()
			// The loading and retry flags are applied independently, so both can show at once.
			holder.progressBar?.visibility = if (itemsWrite[position].isLoading) VISIBLE else GONE
			holder.retryLabel?.visibility = if (itemsWrite[position].showRetry) VISIBLE else GONE
			holder.retryButton?.visibility = if (itemsWrite[position].showRetry) VISIBLE else GONE
			// The retry click carries no attachment, unlike the download click above.
			holder.retryButton?.setOnClickListener { listenerRef?.get()?.onRetryClick() }
			
		} else if (viewType == ItemWrite.Type.BODY.value) {
			holder.bodyWebView?.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus -> if (hasFocus) focusRecipientField(v) }
			
			val body = itemsWrite[position].body!!
			// Read before the web view block, so a null flag throws even when the row has no web
			// view.
			val showExpandButton: Boolean = itemsWrite[position].showExpandBtn!!
			
			// Each bind registers the bridge as BridgeJSAndroid, sets the shared client, and
			// reloads the body as HTML.
			holder.bodyWebView?.let { webView ->
				
				webView.addJavascriptInterface(jsBridge, "BridgeJSAndroid")
				webView.setWebViewClient(webViewClient)
				webView.configureScrolling()
				webView.loadHtmlData(body, MimeTypeMail.HTML.value)
			}
			
			if (showExpandButton) {
				holder.expandButton?.visibility = VISIBLE
				holder.expandButton?.setOnClickListener {
					// Runs the show reply script in the body web view and only logs its result.
					// The button then hides itself and stays hidden until a later bind sets its
					// visibility again.
					holder.bodyWebView?.evaluateJavascript(HtmlComposeTags.jsShowReply()) { string: String -> Log.d("showReply", "result $string") }
					// Ocultar o botão
					it.visibility = GONE
				}
			} else {
				holder.expandButton?.visibility = GONE
			}
		}
	}
	
	/**
	 * Receives every event this layout passes on; the recipient panel and attachment list queries
	 * decide whether focusRecipientField shows the reset icon.
	 */
	internal interface WriteListener {
		// Todo: Metodo para alteração de formats
		fun onFormatsChanged(formats: List<FormatValue>)
		
		fun onFocusStateChanged(focused: Boolean)
		fun onRetryClick()
		fun onComposeStateChanged(change: Boolean)
		fun isRecipientPanelOpen(): Boolean
		fun isAttachmentListVisible(): Boolean
		fun onAvatarClick(avatar: View)
		fun onAttachmentClick(attachment: Attachment)
		fun onRecipientsReset()
		fun onRecipientsEdited()
	}
	
	/**
	 * Only the fields for the given viewType are looked up; all others stay null, which is why
	 * bindHolder reaches them through ?.
	 */
	internal class WriteItemHolder(view: View, viewType: Int) : DividedListLayout.ItemHolder(view) {
		var container: ConstraintLayout? = null
		var chip: Chip? = null
		var avatar: ImageView? = null
		var chipGroup: ChipGroup? = null
		
		var subjectField: EditText? = null
		
		var extensionText: TextView? = null
		var filenameText: TextView? = null
		var sizeText: TextView? = null
		var letter: TextView? = null
		
		var downloadButton: ImageButton? = null
		var progressBar: ProgressBar? = null
		
		var retryLabel: TextView? = null
		var retryButton: ImageButton? = null
		
		var bodyContainer: LinearLayout? = null
		var expandButton: ImageButton? = null
		var bodyWebView: UOWebView? = null
		
		init {
			if (viewType == ItemWrite.Type.FROM.value) {
				container = view.findViewById(R.id.container_from)
				chip = view.findViewById(R.id.chipClickable)
				letter = view.findViewById(R.id.first_letter)
				avatar = view.findViewById(R.id.avatar)
				
			} else if (viewType == ItemWrite.Type.TO.value) {
				avatar = view.findViewById(R.id.avatar)
				container = view.findViewById(R.id.container_to)
				chipGroup = view.findViewById(R.id.chip_group_to)
			} else if (viewType == ItemWrite.Type.CC.value) {
				container = view.findViewById(R.id.container_cc)
				chipGroup = view.findViewById(R.id.chip_group_cc)
			} else if (viewType == ItemWrite.Type.BCC.value) {
				container = view.findViewById(R.id.container_bcc)
				chipGroup = view.findViewById(R.id.chip_group_bcc)
			} else if (viewType == ItemWrite.Type.SUBJECT.value) {
				// as? gives null instead of throwing when the found view has a different type.
				subjectField = view.findViewById<View>(R.id.edt_subject) as? EditText
			} else if (viewType == ItemWrite.Type.ATTACHMENT.value) {
				extensionText = view.findViewById<View>(R.id.txt_extension) as? TextView
				sizeText = view.findViewById<View>(R.id.txt_size) as? TextView
				filenameText = view.findViewById<View>(R.id.txt_filename) as? TextView
				downloadButton = view.findViewById<View>(R.id.btn_download) as? ImageButton
				progressBar = view.findViewById<View>(R.id.progress_bar) as? ProgressBar
				retryLabel = view.findViewById<View>(R.id.txt_retry) as? TextView
				retryButton = view.findViewById<View>(R.id.btn_retry) as? ImageButton
			} else if (viewType == ItemWrite.Type.BODY.value) {
				bodyContainer = view.findViewById<View>(R.id.container_body) as? LinearLayout
				expandButton = view.findViewById<View>(R.id.btn_expand) as? ImageButton
				bodyWebView = view.findViewById<View>(R.id.WebView) as? UOWebView
			}
		}
	}
}
