/*
 * Shows a client profile screen and serves as the view for an injected presenter. onAttach injects
 * dependencies, attaches the presenter and passes it the pending user id. onViewCreated then binds
 * the stored click lambdas and calls initialize(), after which the presenter calls back into the
 * show and open methods here to fill views or navigate. The fragment is also the callback target
 * for the avatar dialog, the options bottom sheet and the insufficient-funds dialog, and forwards
 * their results to the presenter or to navigation. The balance text formatted in showUser is kept
 * in a field so the balance click can pass it on.
 */
package clientprofile

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import images.ImageLoader
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import analytics.Analytics
import app.dialogs.UpdateAvatarDialog
import app.ui.base.BaseFragment
import app.ui.setOnClickListeners
import app.ui.showSafely
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.FQCurrency
import com.selbenia.feelqueen.ui.activities.client_profile_edit.EditClientProfileActivity
import com.selbenia.feelqueen.ui.activities.register.AccountRole
import com.selbenia.feelqueen.ui.custom_views.LockableNestedScrollView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import androidx.core.content.ContextCompat as ResourceCompat
import app.country.Country as Country2
import de.hdodenhof.circleimageview.CircleImageView
import androidx.core.content.ContextCompat as DrawableResolver
import navigation.ActivityFinder
import com.squareup.picasso.Callback as ImageLoadCallback
import app.imageviewer.ImageViewerDialogFragment
import app.insufficientfunds.RetryInsufficientFundsFragment
import app.mainscreen.RefreshableFragment
import app.menuoptions.MenuOption
import app.menuoptions.MenuOptionsFragment
import app.portfolio.model.PortfolioImage
import app.prefs.LoginPrefs
import app.booking.ui.PriceFormatter
import utils.ReferralBonus
import app.base2.Stateful
import app.strings.DateConverter
import app.domain.master.UserAccount
import javax.inject.Inject

/**
 * View lookups mostly use safe calls on view, so presenter callbacks that arrive before the view
 * exists or after it is gone do nothing. The requireView() calls in showUser are the exception and
 * throw in that case.
 */
class ClientProfileFragment : BaseFragment(), ProfileView, UpdateAvatarDialog.UpdateAvatarListener,
    MenuOptionsFragment.OptionSelectionListener, RetryInsufficientFundsFragment.RetryListener,
    RefreshableFragment {

    companion object ClientProfileFragmentFactory {
        @JvmStatic
        fun newInstance(id: Int?): ClientProfileFragment {
            return ClientProfileFragment().apply {
                arguments = Bundle().apply {
                    putInt("client_id", id ?: -1)
                }
            }
        }
    }

    @Inject
    lateinit var presenter: ProfilePresenterContract<ProfileView>

    @Inject
    lateinit var userPrefsManager: LoginPrefs

    /**
     * Set only when the attaching context implements Stateful, otherwise null. It is cleared in
     * onDetach so no reference to a detached activity stays behind.
     */
    var host: Stateful? = null

    override fun getLayoutId(): Int = R.layout.fragment_client_profile

    private var imageLoadCallback: ImageLoadCallback? = null
    /**
     * Holds the last balance text set by showUser; pigBalanceAction passes it to the referral
     * transactions screen. It starts as an empty string and becomes null once showUser runs
     * without a positive balance.
     */
    private var balanceText: String? = ""

    /**
     * Bound to the retry button; it reruns the same initialization that onViewCreated starts.
     */
    private val reloadAction: () -> Unit = {
        presenter.initialize()
    }

    private val reviewsAction: () -> Unit = {
        presenter.onFeedbackClick()
    }

    private val paymentsAction: () -> Unit = {
        presenter.onCloseClick()
    }

    private val optionsAction: () -> Unit = {
        presenter.showMenu()
    }

    /**
     * The event is logged before the lookup, so it is recorded even when ActivityFinder finds
     * nothing and no login screen opens.
     */
    private val loginAction: () -> Unit = {
        Analytics.getInstance().logEvent("LOGIN_LoginPlaceholderView_BUTTON_PRESSED")
        ActivityFinder.find(this)?.openLogin(context, true)
    }

    private val getBonusAction: () -> Unit = {
        ActivityFinder.find(this)?.openInviteInfo(context)
    }

    private val pigBalanceAction: () -> Unit = {
        ActivityFinder.find(this)?.openReferralTransactions(context, balanceText)
    }

    /**
     * The dialog gets this fragment as its target, which lets it reach the UpdateAvatarListener
     * callbacks below. Nothing is shown when fragmentManager is null.
     */
    private val updateAvatarAction: () -> Unit = {
        val dialog = UpdateAvatarDialog.newInstance(false)
        dialog.setTargetFragment(this@ClientProfileFragment, 0)
        fragmentManager?.let { manager ->
            dialog.showSafely(manager, "update_avatar")
        }
    }

    private val retryAction: () -> Unit = {
        presenter.onProfileLinkClick()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Injection has to run first because presenter is lateinit: touching it before injection,
        // or after a null component skips injection, throws.
        component?.inject(this)

        presenter.attachView(this)

        // A fragment built through newInstance always has arguments, so the id always reaches the
        // presenter before onViewCreated calls initialize().
        arguments?.let {
            presenter.setPendingUserId(it.getInt("client_id", -1))
        }

        host = context as? Stateful
    }

    override fun onDetach() {
        host = null
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageButton>(R.id.btnClose)?.setOnClickListener { activity?.onBackPressed() }
        setOnClickListeners(reloadAction, view.findViewById<MaterialButton>(R.id.btnRetry))
        setOnClickListeners(optionsAction, view.findViewById<ImageButton>(R.id.btnOptions))
        setOnClickListeners(reviewsAction, view.findViewById<MaterialCardView>(R.id.containerReviews))
        setOnClickListeners(paymentsAction, view.findViewById<MaterialCardView>(R.id.containerPayments))
        setOnClickListeners(updateAvatarAction, view.findViewById<ConstraintLayout>(R.id.imageUploadPhoto))
        // Tapping the avatar image runs retryAction, which calls presenter.onProfileLinkClick.
        setOnClickListeners(retryAction, view.findViewById<CircleImageView>(R.id.imageProfile))
        setOnClickListeners(loginAction, view.findViewById<MaterialButton>(R.id.btnAuthorize))
        setOnClickListeners(getBonusAction, view.findViewById<MaterialButton>(R.id.btnGetBonus))
        setOnClickListeners(pigBalanceAction, view.findViewById<TextView>(R.id.pigWithBalance))

        // Initialization starts only after every listener is bound and the view exists, because
        // the presenter callbacks write into this view.
        presenter.initialize()
    }

    override fun onResume() {
        super.onResume()

        presenter.onResume()
    }

    /**
     * Request code 200 is the one openEditor uses for EditClientProfileActivity. RESULT_OK reloads
     * the user, while result code 11 passes the image_path extra, or an empty string when it is
     * absent, to presenter.updateName. Any other code only reaches the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            200 -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        presenter.reloadUser()
                    }
                    11 -> {
                        presenter.updateName(data?.getStringExtra("image_path").orEmpty())
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Fills the header, rating, about text, referral button and balance from the account. Rating,
     * stars and review count show when feedbackCount > 0, and the empty-reviews label shows when
     * it is below 1, so exactly one of the two groups is visible.
     */
    override fun showUser(client: UserAccount, isOwnProfile: Boolean) {
        view?.findViewById<TextView>(R.id.tvUserName)?.text = client.fullName
        showName(client.avatar, isOwnProfile)
        view?.findViewById<AppCompatTextView>(R.id.tvCity)?.text = client.address?.city
        view?.findViewById<AppCompatTextView>(R.id.tvCity)?.visibility =
            if (!client.address?.city.isNullOrBlank()) View.VISIBLE else View.GONE

        val reviewsCount = client.feedbackCount
        // This local shadows the field and stays null unless a positive balance is formatted
        // below.
        var balanceText: String? = null

        view?.findViewById<AppCompatTextView>(R.id.tvRate)?.visibility = if (reviewsCount > 0) View.VISIBLE else View.GONE
        view?.findViewById<View>(R.id.ratingBar)?.visibility = if (reviewsCount > 0) View.VISIBLE else View.GONE
        view?.findViewById<AppCompatTextView>(R.id.tvReviews)?.visibility = if (reviewsCount > 0) View.VISIBLE else View.GONE
        view?.findViewById<AppCompatTextView>(R.id.tvReviewsEmpty)?.visibility = if (reviewsCount < 1) View.VISIBLE else View.GONE
        // A null rating displays as "5.0".
        view?.findViewById<AppCompatTextView>(R.id.tvRate)?.text = (client.rating ?: 5f).toString()
        view?.findViewById<AppCompatTextView>(R.id.tvReviews)?.text =
            "(${reviewsCount})"

        view?.findViewById<AppCompatTextView>(R.id.tvReviewsCount)?.text = reviewsCount.toString()

        val experience = client.profile?.experience

        // On another user's profile, blank text is replaced by a placeholder string. On the own
        // profile, blank text hides both the label and the text.
        if (!isOwnProfile && experience.isNullOrBlank()) {
            view?.findViewById<AppCompatTextView>(R.id.tvAboutMe)?.text =
                context?.getString(R.string.current_client_did_not_set_information_about_himself)
                    .orEmpty()
            view?.findViewById<AppCompatTextView>(R.id.tvAboutMe)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.tvAboutMeLabel)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<AppCompatTextView>(R.id.tvAboutMe)?.text = experience
            view?.findViewById<AppCompatTextView>(R.id.tvAboutMe)?.visibility =
                if (!experience.isNullOrBlank()) View.VISIBLE else View.GONE
            view?.findViewById<TextView>(R.id.tvAboutMeLabel)?.visibility =
                if (!experience.isNullOrBlank()) View.VISIBLE else View.GONE
        }

        // Expandable formatting applies only to non-blank text, so the placeholder is never
        // expanded. The highlight color falls back to 0 when there is no context.
        if (!experience.isNullOrBlank()) {
            val more = " ... ${context?.getString(R.string.more).orEmpty()}"
            val morePartColor = context?.let { ResourceCompat.getColor(it, R.color.gray_a4a4a4) } ?: 0
            DateConverter.makeTextExpandable(
                context = context,
                textView = view?.findViewById<AppCompatTextView>(R.id.tvAboutMe),
                moreTextStyle = Typeface.BOLD,
                morePartText = more,
                morePartColor = morePartColor,
                individualCardInfo = experience
            )
        }

        val userId = client.id
        val currencyId = client.currencyId
        // An unknown currency id falls back to the UAE currency. A currency with no ReferralBonus
        // entry gives 0.0, which is still formatted into the button text.
        val currency = FQCurrency.fromId(currencyId) ?: Country2.UAE.currency
        val referralBonus = ReferralBonus.values().firstOrNull { it.currencyId == currencyId }?.bonus ?: 0.0
        requireView().findViewById<MaterialButton>(R.id.btnGetBonus).text =
            getString(R.string.d_get_referral_bonus).format(PriceFormatter.formatPrice(
                currency.badge,
                referralBonus
                ))

        // The button shows only when the logged-in user views their own profile, the stored id is
        // not -1 and the login is not a UK phone number. For example, logged-in id 42 with
        // client.id 42 shows it, while a stored id of -1 hides it even when client.id is also -1.
        requireView().findViewById<MaterialButton>(R.id.btnGetBonus).visibility =
            if (!userPrefsManager.isLoggedInUkPhoneNumber() && userPrefsManager.getLoggedInUserId() != -1 && userId == userPrefsManager.getLoggedInUserId()) View.VISIBLE else View.GONE

        val virtualBalance = client.virtualBalance

        // A null, zero or negative balance leaves balanceText null. A positive balance is
        // formatted with the same currency fallback used for the bonus.
        virtualBalance?.let { balance ->
            if (balance > 0) {
                val userCurrencyId = client.currencyId
                val userCurrency = FQCurrency.fromId(userCurrencyId) ?: Country2.UAE.currency
                balanceText = PriceFormatter.formatPrice(
                    userCurrency.badge,
                    balance
                )
            }
        }

        // The field is overwritten on every call, so a later load without a positive balance
        // clears what pigBalanceAction passes on.
        this@ClientProfileFragment.balanceText = balanceText
        // Same own-profile condition as the bonus button, with the extra requirement that a
        // balance was formatted; a balance of 0 therefore hides it.
        requireView().findViewById<TextView>(R.id.pigWithBalance).visibility =
            if (!userPrefsManager.isLoggedInUkPhoneNumber() && userPrefsManager.getLoggedInUserId() != -1 && userId == userPrefsManager.getLoggedInUserId() && balanceText != null) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.pigWithBalance).text = balanceText
    }

    /**
     * Loads imageUrl into imageProfile with an accent circle as placeholder. A successful load
     * hides the upload overlay. A failed load or a blank URL sets the placeholder and shows the
     * overlay only when showUploadPhoto is true, which showUser passes as isOwnProfile.
     */
    override fun showName(imageUrl: String?, showUploadPhoto: Boolean) {
        // Falls back to the application context when the fragment is not attached
        val drawableContext = context ?: FQApplication.getAppContext()
        val defaultIcon = try {
            DrawableResolver.getDrawable(drawableContext, R.drawable.bg_accent_circle)
        } catch (e: Resources.NotFoundException) {
            ResourceCompat.getDrawable(drawableContext, R.drawable.bg_accent_circle)
        }

        if (!imageUrl.isNullOrBlank()) {
            // The callbacks look up views at the moment they fire, so a load that finishes after
            // the view is destroyed changes nothing.
            val callback = object : ImageLoadCallback {
                override fun onSuccess() {
                    view?.findViewById<ConstraintLayout>(R.id.imageUploadPhoto)?.visibility = View.GONE
                }

                override fun onError(e: Exception) {
                    view?.findViewById<CircleImageView>(R.id.imageProfile)?.setImageDrawable(defaultIcon)

                    if (showUploadPhoto) {
                        view?.findViewById<ConstraintLayout>(R.id.imageUploadPhoto)?.visibility = View.VISIBLE
                    }
                }
            }.also { imageLoadCallback = it }

            ImageLoader.load(view?.findViewById<CircleImageView>(R.id.imageProfile), imageUrl, defaultIcon, callback)
        } else {
            view?.findViewById<CircleImageView>(R.id.imageProfile)?.setImageDrawable(defaultIcon)

            if (showUploadPhoto) {
                view?.findViewById<ConstraintLayout>(R.id.imageUploadPhoto)?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Opens a one-image viewer for the avatar, with fullImage as path and thumbImage as thumb. It
     * is shown in the child fragment manager and only while the fragment is added.
     */
    override fun showContactLinks(thumbImage: String?, fullImage: String?) {
        val images = arrayListOf(
            PortfolioImage(
                path = fullImage,
                thumb = thumbImage
            )
        )

        val dialog = ImageViewerDialogFragment.newInstance(
            images = images,
            isAvatarImage = true
        ).apply {
            isCancelable = true
        }

        if (isAdded) {
            dialog.showSafely(childFragmentManager, "full_size_image")
        }
    }

    /**
     * The event id reaches the dialog as an argument. This fragment implements RetryListener,
     * whose onRetryClicked opens client payments.
     */
    override fun showCount(eventId: Int) {
        val fragment = RetryInsufficientFundsFragment()
        val bundle = Bundle()
        bundle.putInt("event_id", eventId)
        fragment.arguments = bundle

        fragment.showSafely(childFragmentManager, "insufficient_founds_with_retry")
    }

    override fun showEmptyState(isFQClient: Boolean) {
        view?.findViewById<ConstraintLayout>(R.id.containerNotAuthorized)?.visibility = View.VISIBLE
    }

    override fun showRefreshing() {
        view?.findViewById<ConstraintLayout>(R.id.containerMainContent)?.visibility =
            View.VISIBLE
    }

    override fun hideRefreshing() {
        view?.findViewById<ImageButton>(R.id.btnOptions)?.visibility =
            View.VISIBLE
    }

    override fun setProgressVisible(isVisible: Boolean) {
        view?.findViewById<View>(R.id.errorPanel)?.visibility =
            if (isVisible) View.VISIBLE else View.GONE
    }

    override fun closePanel() {
        ActivityFinder.find(this)?.openClientPayments(context)
    }

    override fun navigateAfterLogin() {
        ActivityFinder.find(this)?.openLaunch(context, 14094, true)
    }

    /**
     * The ActivityFinder lookup acts as a condition only. When it succeeds, the editor starts with
     * request code 200 and this fragment as the result receiver, so onActivityResult handles its
     * outcome.
     */
    override fun openEditor() {
        ActivityFinder.find(this)?.let {
            ActivityFinder.startActivity(Intent(context, EditClientProfileActivity::class.java), context, 200, this)
        }
    }

    override fun openFeedback(userId: Int) {
        ActivityFinder.find(this)?.openReviews(context, userId, AccountRole.CLIENT)
    }

    override fun openTechSupport() {
        ActivityFinder.find(this)?.openContacts(context, shouldShowMasterContacts = true)
    }

    /**
     * The options travel as a serializable argument, and this fragment is set as target. The
     * chosen item comes back through onOptionSelected, which forwards its menuOption to the
     * presenter.
     */
    override fun displayMenuItems(options: ArrayList<MenuOption>) {
        val fragment = MenuOptionsFragment().apply {
            arguments = Bundle().apply {
                putSerializable("option_list", options)
            }
            isCancelable = true
            setTargetFragment(this@ClientProfileFragment, 0)
        }

        fragmentManager?.let { manager ->
            fragment.showSafely(manager, "options_bottom_sheet")
        }
    }

    override fun onRetryClicked() {
        ActivityFinder.find(this)?.openClientPayments(context)
    }

    override fun onOptionSelected(option: MenuOption) {
        presenter.onMenuOptionSelected(option.menuOption)
    }

    /**
     * Only the compressed bytes, which may be null, go to the presenter for upload.
     */
    override fun onImageLoaded(orig: Bitmap?, compressed: ByteArray?) {
        presenter.uploadPhoto(compressed)
    }

    override fun onPickFromGallery() {
        listener?.setLocked(true)
    }

    override fun onTakePhoto() {
        listener?.setBusy(true)
    }

    override fun onRemovePhoto() {
    }

    /**
     * The caller's callback is wrapped so it runs only when the user confirms. Button labels
     * become empty strings when there is no context.
     */
    override fun createSalon(message: String, onConfirm: () -> Unit) {
        showConfirm(
            message = message,
            confirmText = context?.getString(R.string.generic_continue_action).orEmpty(),
            onConfirm = { onConfirm() },
            cancelText = context?.getString(R.string.generic_cancel_action).orEmpty(),
            null
        )
    }

    override fun showSwitching() {
        view?.findViewById<ImageButton>(R.id.btnClose)?.visibility =
            View.VISIBLE
    }

    /**
     * Stops the app bar from being dragged by installing a drag callback whose canDrag returns
     * false. Nothing changes when the layout params or the behavior are of another type.
     */
    override fun showLoginPrompt() {
        view?.findViewById<AppBarLayout>(R.id.appBarLayout)?.let { view ->
            (view.layoutParams as? CoordinatorLayout.LayoutParams)?.let { params ->
                (params.behavior as? AppBarLayout.Behavior)?.let { behavior ->
                    behavior.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
                        override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                            return false
                        }
                    })
                }
            }
        }
    }

    /**
     * action is invoked with no arguments and runs only when the redirect to master registration
     * is confirmed.
     */
    override fun enterAsMaster(action: EnterAsMasterAction) {
        showConfirm(
            message = context?.getString(R.string.you_will_redirect_on_register_master).orEmpty(),
            confirmText = context?.getString(R.string.generic_ok_action).orEmpty(),
            onConfirm = { action() },
            cancelText = context?.getString(R.string.generic_cancellation_action).orEmpty(),
            null
        )
    }

    override fun openAppMode() {
        ActivityFinder.find(this)?.openVelleNor(context, true)
    }

    /**
     * Scrolls by the negative of the current offsets, which smoothly returns the view to 0,0. For
     * example, scrollX 0 and scrollY 800 give smoothScrollBy(0, -800).
     */
    override fun onTabReselected() {
        view?.findViewById<LockableNestedScrollView>(R.id.scrollView)?.let {
            val x = 0 - it.scrollX
            val y = 0 - it.scrollY
            it.smoothScrollBy(x, y)
        }
    }


}
