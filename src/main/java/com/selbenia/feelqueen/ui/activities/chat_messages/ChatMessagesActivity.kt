/*
 * Shows one chat conversation: the chat id, salon id and companion are read from the launching
 * intent and passed to the injected presenter, and the presenter's callbacks fill a ChatKit
 * message list and the header views. The adapter is built only in showTitle, so list updates that
 * arrive earlier are dropped. Messages and date headers share one item list, with each day's
 * header placed after that day's messages. A call asks for CALL_PHONE first when it is missing,
 * and the presenter goes on once the permission is granted.
 */
package com.selbenia.feelqueen.ui.activities.chat_messages

import analytics.Analytics.Companion.logEvent
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.ui.platform.f0_2
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import app.base.BaseActivity
import app.chat.ChatPresenter
import app.chat.ChatView2
import chat2.ChatMessageItem
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.user.OnlineStatus
import com.selbenia.feelqueen.ui.activities.chat_messages.holder.CustomIncomingImageViewHolder
import com.selbenia.feelqueen.ui.activities.chat_messages.holder.CustomIncomingMessageViewHolder
import com.selbenia.feelqueen.ui.activities.chat_messages.holder.CustomOutcomingImageViewHolder
import com.selbenia.feelqueen.ui.activities.chat_messages.holder.CustomOutcomingMessageViewHolder
import com.selbenia.feelqueen.ui.main.MainNavigation
import com.stfalcon.chatkit.messages.MessageHolders
import com.stfalcon.chatkit.messages.MessagesListAdapter
import com.stfalcon.chatkit.utils.DateFormatter
import app.di.ActivityComponent
import app.booking.ui.OnlineStatusFormatter
import app.chat2.ChatCompanion
import images.ChatImageLoader
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_chat_messages.*
import notifications.NotificationHelper
import navigation.ActivityFinder
import app.ui.runSafely
import app.ui.setOnClickListeners
import java.util.ArrayList
import java.util.Date

class ChatMessagesActivity : BaseActivity(), ChatView2 {
	/**
	 * Filled by the inject call in setupComponent, which must run before any lifecycle method uses
	 * the presenter.
	 */
	@Inject
	lateinit var presenter: ChatPresenter<ChatView2>

	/**
	 * Null until showTitle runs, so every list method uses a safe call or returns early.
	 */
	var adapter: MessagesListAdapter<ChatMessageItem>? = null

	override fun getLayoutId() = R.layout.activity_chat_messages
	override fun providePresenter() = presenter

	/**
	 * These lambdas go to setOnClickListeners in onLayoutReady. Retry calls the same presenter
	 * method that onActivityCreated2 calls last.
	 */
	private val retryClickAction: () -> Unit = { presenter.showError() }
	private val callClickAction: () -> Unit = { makeCall() }
	private val profileClickAction: () -> Unit = { showProfile() }

	override fun setupComponent() {
		(activityComponent as ActivityComponent).inject(this)
		presenter.attachView(this)
	}

	override fun onActivityCreated2(savedInstanceState: Bundle?) {
		// A missing extra reads as -1, and takeIf turns that into null before it reaches the
		// presenter.
		val chatId = intent?.getIntExtra("chat_id", -1).takeIf { it != -1 }
		presenter.setUnreadCount(chatId)
		val companion = intent?.getSerializableExtra(Intent.EXTRA_USER) as ChatCompanion?
		val salonId = intent?.getIntExtra("salon_id", -1) ?: -1
		presenter.showMessages(salonId, companion)

		presenter.showError()
	}

	override fun onStart() {
		super.onStart()

		presenter.clearInput()
	}

	override fun onResume() {
		super.onResume()

		// Set to true here and to false in onPause, so this shared flag is true only while the
		// screen is resumed.
		NotificationHelper.isChatScreenVisible = true
	}

	override fun onStop() {
		super.onStop()

		presenter.showEmptyState()
	}

	override fun onDestroy() {
		presenter.showEmptyState()
		super.onDestroy()
	}

	override fun onPause() {
		super.onPause()

		onNavigateBack()

		NotificationHelper.isChatScreenVisible = false
	}

	override fun onLayoutReady() {
		imageBack?.setOnClickListener { onBackPressed() }
		setOnClickListeners(retryClickAction, btnRetry)
		// Returning true tells the input that the submitted text was accepted.
		input?.setInputListener { presenter.showTitle(it.toString()); true }
		input?.setAttachmentsListener(::onPickFromGallery)
		setOnClickListeners(callClickAction, imageCall)
		setOnClickListeners(
			profileClickAction,
			imageProfile,
			tvCompanionName,
			tvOnlineStatus
		)
	}

	override fun setCompanion(companion: ChatCompanion) {
		// The placeholder is looked up through AppCompatResources, and through ContextCompat if
		// that lookup throws NotFoundException.
		f0_2.B0(
			imageProfile,
			companion.avatarUrl,
			try {
				AppCompatResources.getDrawable(this, R.drawable.ic_blank_profile_46)
			} catch (e: Resources.NotFoundException) {
				ContextCompat.getDrawable(this, R.drawable.ic_blank_profile_46)
			}
		)
		tvCompanionName?.text = companion.name
	}

	override fun showTitle(senderId: String) {
		adapter = MessagesListAdapter(senderId, MessageHolders(), ChatImageLoader())
		val holdersConfig = MessageHolders()
		customInterface(holdersConfig)
		adapter = MessagesListAdapter(senderId, holdersConfig, ChatImageLoader())
		// The adapter is attached before its click listener is set, and clicks are forwarded to
		// the presenter.
		messagesList?.setAdapter(adapter)
		adapter?.setOnMessageClickListener(MessagesListAdapter.OnMessageClickListener { onMessageClick(it) })
	}

	override fun showMessages(messages: ArrayList<ChatMessageItem>) {
		val listAdapter = adapter ?: return
		if (messages.isEmpty()) return
		val items = listAdapter.items
		if (items.isNotEmpty()) {
			val lastPosition = items.size - 1
			// The existing list must end with a date header, because each batch below ends with
			// one. If that header's day matches the first new message, the header is removed and
			// the new batch's own header covers that day.
			val lastDate = (items[lastPosition] as MessagesListAdapter.Wrapper<*>).item as Date
			if (DateFormatter.isSameDay(messages[0].createdAt, lastDate)) {
				items.removeAt(lastPosition)
				listAdapter.notifyItemRemoved(lastPosition)
			}
		}
		// For new messages on days A, A and B, the loop appends m0, m1, header A, m2 and header B.
		// oldSize marks where the inserted range starts.
		val oldSize = items.size
		// A date header follows each message whose next message is from another day, and the last message
		for (i in messages.indices) {
			val message = messages[i]
			items.add(MessagesListAdapter.Wrapper(message))
			if (i + 1 < messages.size) {
				if (!DateFormatter.isSameDay(message.createdAt, messages[i + 1].createdAt)) {
					items.add(MessagesListAdapter.Wrapper(message.createdAt))
				}
			} else {
				items.add(MessagesListAdapter.Wrapper(message.createdAt))
			}
		}
		listAdapter.notifyItemRangeInserted(oldSize, items.size - oldSize)
	}

	override fun showNewMessages(messages: ArrayList<ChatMessageItem>) {
		// The batch is walked from its end, so its first element is upserted last.
		for (message in messages.reversed()) {
			adapter?.upsert(message)
		}
	}

	override fun updateMessage(message: ChatMessageItem) {
		val pos = adapter?.getMessagePositionById(message.id) ?: return
		// A negative position means the id is not in the list, and nothing changes.
		if (pos < 0) return
		val item = MessagesListAdapter.Wrapper(message)

		// The new wrapper replaces the old one at the same index, so the item keeps its place.
		adapter?.items?.set(pos, item)
		adapter?.notifyItemChanged(pos)
	}

	override fun addMessage(message: ChatMessageItem) {
		adapter?.upsert(message)
	}

	override fun setTitle(messageId: String?) {
		val pos = adapter?.getMessagePositionById(messageId) ?: return
		if (pos < 0) return
		adapter?.items?.removeAt(pos)
		adapter?.notifyItemRemoved(pos)

		// A header at index 0, or one that directly follows another header, has no message of its
		// own left. For example, removing m1 from m0, header A, m1, header B leaves header B at
		// index 2 right after header A, so index 2 is collected.
		val titlePositions = ArrayList<Int>()
		adapter?.items?.forEachIndexed { index, item ->
			if ((item as MessagesListAdapter.Wrapper<*>).item is Date) {
				when (index) {
					0 -> titlePositions.add(index)
					else -> {
						if ((adapter?.items?.get(index - 1) as MessagesListAdapter.Wrapper<*>).item is Date) {
							titlePositions.add(index)
						}
					}
				}
			}
		}

		// Removing from the highest index down keeps the other collected indices valid.
		for (i in titlePositions.reversed()) {
			adapter?.items?.removeAt(i)
			adapter?.notifyItemRemoved(i)
		}
	}

	override fun setRefreshing(enabled: Boolean) {
		// Shows or hides tvOnlineStatus.
		tvOnlineStatus?.visibility = if (enabled) View.VISIBLE else View.GONE
	}

	override fun showError(@StringRes message: Int) {
		ActivityFinder.find(this)?.showErrorMessage(this, message)
	}

	override fun showInfo(@StringRes message: Int) {
		ActivityFinder.find(this)?.showInfoMessage(this, message)
	}

	override fun showError(text: String?) {
		// Puts the given text into the message input's edit field.
		input?.inputEditText?.setText(text)
	}

	override fun showUserIdError() {
		// The alert's only action leaves the screen through onBackPressed.
		showAlert(
			getString(R.string.error_cant_get_user_id),
			getString(R.string.generic_ok_action)
		) { onBackPressed() }
	}

	override fun onImageReady(imgBitmap: Bitmap?, imgBytes: ByteArray?) {
		// When the bytes are null, nothing is sent.
		presenter.sendImage(imgBytes ?: return)
	}

	override fun scrollToPosition(position: Int) {
		ActivityFinder.find(this)?.openClientProfile(this, position)
	}

	override fun showFile(errorMessage: String, imgBytes: ByteArray) {
		val message = if (errorMessage != null) {
			"$errorMessage\n${getString(R.string.retry_sending)}"
		} else {
			getString(R.string.error_with_sending_image)
		}
		// Confirming resends the same bytes through the presenter, and dismissing does nothing
		// more.
		showConfirm(
			text = message,
			confirmText = getString(R.string.resend),
			action = { presenter.sendImage(imgBytes) },
			dismissText = getString(R.string.generic_cancel_action),
			dismissAction = null
		)
	}

	override fun onBackPressed() {
		// RESULT_OK is set only when the list holds at least one item.
		if (adapter?.items?.isNotEmpty() == true) setResult(RESULT_OK)
		exitToChatList()
	}

	override fun setSendEnabled(enabled: Boolean) {
		// Shows or hides the call button.
		imageCall?.visibility = if (enabled) View.VISIBLE else View.GONE
	}

	override fun showEmptyState() {
		// Makes the message input visible.
		input?.visibility = View.VISIBLE
	}

	override fun markRead(ids: List<Int>) {
		val notificationManager = NotificationManagerCompat.from(this)
		// Each id cancels the notification that was posted with that id and a null tag.
		ids.forEach { notificationManager.cancel(null, it) }
	}

	override fun setTyping(isTyping: Boolean) {
		// Shows or hides errorPanel.
		errorPanel?.visibility = if (isTyping) View.VISIBLE else View.GONE
	}

	override fun setOnlineStatus(onlineStatus: OnlineStatus, lastOnline: Long, lastOnlineDate: String?) {
		val status = OnlineStatusFormatter.formatOnlineStatus(this, onlineStatus, lastOnline, lastOnlineDate)

		tvOnlineStatus?.setText(status)
		tvOnlineStatus?.setTextColor(
			ContextCompat.getColor(
				this,
				if (onlineStatus == OnlineStatus.ONLINE) R.color.blue_1A96E4 else R.color.gray_484848
			)
		)
	}

	fun exitToChatList() {
		// When this is the only activity in its task, the main screen is opened on the chat list
		// with the task cleared before finishing, so leaving does not end the task.
		if (isTaskRoot) {
			ActivityFinder.find(this)?.openMain(this, navigation = MainNavigation.CHAT_LIST, clearTask = true)
		}
		finish()
	}

	private fun customInterface(holdersConfig: MessageHolders) {
		// Each incoming and outgoing text or image kind gets a custom holder class paired with its
		// layout.
		holdersConfig.setIncomingTextHolder(CustomIncomingMessageViewHolder::class.java)
		holdersConfig.setIncomingTextLayout(R.layout.item_custom_holder_incoming_message)
		holdersConfig.setIncomingImageHolder(CustomIncomingImageViewHolder::class.java)
		holdersConfig.setIncomingImageLayout(R.layout.item_custom_holder_incoming_image)
		holdersConfig.setOutcomingTextHolder(CustomOutcomingMessageViewHolder::class.java)
		holdersConfig.setOutcomingTextLayout(R.layout.item_custom_holder_outcoming_message)
		holdersConfig.setOutcomingImageHolder(CustomOutcomingImageViewHolder::class.java)
		holdersConfig.setOutcomingImageLayout(R.layout.item_custom_holder_outcoming_image)
	}

	private fun makeCall() {
		// Without the permission, a request goes out and onRequestPermissionsResult handles the
		// reply. With it, the presenter is told to go on at once.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
			!= PackageManager.PERMISSION_GRANTED
		) {
			ActivityCompat.requestPermissions(
				this,
				arrayOf(Manifest.permission.CALL_PHONE),
				CALL_PHONE_REQUEST_CODE
			)
		} else {
			presenter.refresh()
		}
	}

	override fun showToast2(phoneNumber: String) {
		runSafely {
			logEvent("event_call_action_count")
			// The number gets a '+' prefix, so "12345" dials tel:+12345. The analytics event and
			// the activity start both run inside runSafely.
			startActivity(Intent(Intent.ACTION_CALL, "tel:+$phoneNumber".toUri()))
		}
	}

	override fun onNewIntent(intent: Intent?) {
		super.onNewIntent(intent)
		if (intent != null) {
			// -1 means the new intent carries no chat id.
			val newChatId = intent.getIntExtra("chat_id", -1)
			runSafely {
				if (newChatId != -1) {
					val chatId = presenter.getCurrentChatId()
					// A null current id never matches, so in that case the new chat opens as a
					// separate screen.
					if (chatId != null && newChatId == chatId) {
						presenter.showError()
					} else {
						ActivityFinder.find(this)?.openChatMessages(this, chatId = newChatId)
					}
				} else {
					presenter.showError()
				}
			}
		}
	}

	override fun onRequestPermissionsResult(
		requestCode: Int,
		permissions: Array<String?>,
		grantResults: IntArray
	) {
		super.onRequestPermissionsResult(
			requestCode, permissions,
			grantResults
		)
		when (requestCode) {
			CALL_PHONE_REQUEST_CODE -> {
				// Only the first result is checked, which matches the single permission that
				// makeCall requests.
				if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) presenter.refresh()
			}
		}
	}

	/** The companion is a salon: its profile opens. */
	override fun showBadge(messageCount: Int) {
		ActivityFinder.find(this)?.openSalonProfile(this, messageCount)
	}

	/** The companion is a master: the master's profile opens. */
	override fun showUnreadCount(unreadCount: Int) {
		ActivityFinder.find(this)?.openPicker(this, unreadCount)
	}

	override fun scrollToBottom() {
		// Position 0 holds the newest item in this adapter.
		messagesList?.scrollToPosition(0)
	}

	private fun onMessageClick(message: ChatMessageItem) {
		presenter.onMessageClick(message)
	}

	private fun showProfile() {
		// Taps on the avatar, the name and the online status all end here.
		presenter.hideLoading()
	}

	companion object {
		const val DEFAULT_CHAT_ID = 0

		/**
		 * The same code is used in makeCall's request and checked in onRequestPermissionsResult.
		 */
		private const val CALL_PHONE_REQUEST_CODE = 300
	}
}
