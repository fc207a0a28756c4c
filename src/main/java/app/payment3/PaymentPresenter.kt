/*
 * Drives a payment-account screen: it loads accounts and payment data, turns them into ordered
 * IndexedItem rows, and handles selecting, removing and charging accounts. Each request started
 * here calls dispatchState first, and its observer calls setState in its success and error
 * handlers. The shown rows live in selectedItems, which updateItems replaces and the completion
 * handlers edit in place. confirmDelete also needs the instance to be a
 * PaymentAccountsPresenterImpl.
 */
package app.payment3

import app.base.BasePresenter2
import app.booking.EventRepository
import app.booking.PairLoader
import app.booking.PaymentUseCase
import app.payment.PaymentAccount
import app.payment.PaymentType
import app.payment.TopupPeriodicity
import app.prefs.LoginPrefs
import app.resources.ResourceProvider
import app.ui.dialog.ViewState
import ui.model.IndexedItem
import payment.accounts.PaymentAccountsPresenterImpl
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import observer.ViewCallbackObserver
import observer.ViewObserver

abstract class PaymentPresenter<T: PaymentView>(
	val userPrefsManager: LoginPrefs,
	val api: EventRepository,
	val paymentRepository: PaymentUseCase,
	val resManager: ResourceProvider
) : BasePresenter2<T>(null, resManager), PaymentMethodsView<T> {

	/**
	 * Gates the bank row, first-row highlighting, and whether LoadItemsObserver opens the method
	 * chooser.
	 */
	var multiSelect = false
	/**
	 * Copy of the rows last sent to the view; it stays null until updateItems first runs.
	 */
	protected var selectedItems: ArrayList<IndexedItem>? = null
	/**
	 * Flag from setGooglePayAvailable, reused by onSetupSuccess as buildItemList's
	 * addBackSelection.
	 */
	private var panelOpen = false
	
	protected var selectedMethods = HashSet<PaymentType>()
	val availableMethods: ArrayList<TopupPeriodicity> = ArrayList()
	protected var methodList: List<PaymentType> = ArrayList()

	/**
	 * The flag also reaches buildItemList as addBackSelection, through LoadItemsObserver's replace
	 * argument.
	 */
	override fun setGooglePayAvailable(available: Boolean) {
		panelOpen = available
		view?.showLoading(false)
		dispatchState(ViewState.PANEL)
		paymentRepository.loadPaymentData()
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(LoadItemsObserver(this as PaymentPresenter<PaymentView>, available, resManager, view))
	}

	/**
	 * Rebuilds rows with didSelect true, so multi-select mode highlights the first selected row;
	 * showEmptyState gets true when any accounts came back.
	 */
	override fun onSetupSuccess() {
		dispatchState()
		
		paymentRepository.getPaymentMethods()
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(object : ViewCallbackObserver<List<PaymentAccount>>(resManager, view) {
				override fun showError(error: String, ex: Throwable) {
					super.showError(error, ex)
					setState()
				}
				
				override fun onSuccess(o: List<PaymentAccount>) {
					setState()

					updateItems(buildItemList(o, panelOpen), true)
					this@PaymentPresenter.view?.showEmptyState(o.isNotEmpty())
				}
			})
	}

	fun updateItems(items: ArrayList<IndexedItem>, didSelect: Boolean) {
		// Copying means removals made by the handlers change selectedItems but not the caller's
		// list.
		selectedItems = ArrayList(items)
		view?.showItems(selectedItems)
		
		//highlight the first selected item
		if (multiSelect && didSelect) {
			// When multiSelect and didSelect are both true, the first selected item is highlighted,
			// if there is one.
			items.firstOrNull { it.item.isSelected }?.let { view?.highlightItem(it.item) }
		}
	}
	
	/**
	 * Rows come out in a fixed order: the optional Google Pay row, the type-2 accounts, the fixed
	 * phone row at position 3, then the bank row if allowed. For types 5 and 1 only the last
	 * account counts, and other types are dropped. Example: a non-master with [type 2 id 7, type 1
	 * id 9] and addBackSelection false gets id 7, the phone row, then id 9.
	 */
	fun buildItemList(selectedPayments: List<PaymentAccount>, addBackSelection: Boolean): ArrayList<IndexedItem> {
		val items = ArrayList<IndexedItem>()
		
		//separate method types from accounts
		val onsAccounts = ArrayList<IndexedItem>()
		val phoneAccount = IndexedItem(PaymentAccount(1, "12", ""), 3)
		var googlePay: IndexedItem? = null
		var bankAccount: IndexedItem? = null
		for (item in selectedPayments) {
			when (item.type) {
				2 -> {
					val account = IndexedItem(item, 2)
					onsAccounts.add(account)
				}
				5 -> {
					googlePay = IndexedItem(item, 2)
				}
				1 -> {
					// True only if nothing is selected and either there are two or more accounts
					// or multiSelect is off; the example above gives true.
					val isSearchable = selectedPayments.count { it.isSelected } == 0 && (selectedPayments.size > 1 || !multiSelect)
					val account = PaymentAccount(item.id, number = item.number, type = item.type, isSearchable = isSearchable)
					bankAccount = IndexedItem(account, 1)
				}
			}
		}
		
		// Both checks must hold, otherwise even an existing type-5 account gets no row.
		if (addBackSelection && userPrefsManager.isLoggedInUkPhoneNumber) {
			if (googlePay != null) {
				items.add(googlePay)
			} else {
				//no Google Pay entry yet - add an empty one
				val gpAccount = PaymentAccount(0, "", null, 5)
				items.add(IndexedItem(gpAccount, 2))
			}
		}
		
		//then add the other accounts
		for (i in onsAccounts) {
			items.add(i)
		}
		items.add(phoneAccount)

		//add bank account
		if (!userPrefsManager.isLoggedInUserMaster || (userPrefsManager.isLoggedInUserMaster && multiSelect)) {
			// Reached unless the user is a master with multiSelect off, so such a user never gets
			// the bank row.
			if (bankAccount != null) {
				items.add(bankAccount)
			}
		}
		
		return items
	}
	
	override fun requestDelete(item: PaymentAccount) {
		// A null selectedItems also lands here; only a master with exactly one row sees the
		// options view.
		if (selectedItems?.size != 1 || !userPrefsManager.isLoggedInUserMaster) {
			onMethodSelected(item, false)
		} else {
			view?.showItemOptions(item)
		}
	}
	
	override fun confirmDelete(item: PaymentAccount) {
		if (item.isSelected) {
			return
			//can't delete selected account
		}
		
		dispatchState()
		
		// An id of -1 is sent as null.
		paymentRepository.paymentRepository.rateProfile(item.type, item.id.takeIf { it != -1 })
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(object : ViewObserver(resManager, view) {
				
				override fun onComplete() {
					setState()
					
					//remove selection from old account
					val selectedIndex = selectedItems?.indexOfFirst { it.item.isSelected } ?: -1
					
					// Only the first flagged row is cleared; item is then flagged whether or not
					// it is listed.
					if (selectedIndex != -1) {
						selectedItems?.get(selectedIndex)?.item?.isSelected = false
					}
					
					item.isSelected = true //keep account selection for next actions
					val newSelectedIndex = selectedItems?.indexOfFirst { it.item.id == item.id } ?: -1

					//reset the list selection
					val accountsPresenter = this@PaymentPresenter as PaymentAccountsPresenterImpl<*>
					if (selectedIndex != -1 || newSelectedIndex != -1) {
						accountsPresenter.view?.setSelectedIndex(-1)
					}
					
					// Types other than 1 start a second request, so dispatchState runs again after
					// the setState above; id and type become ChargePaymentObserver's paymentId and
					// accountId.
					if (item.type != 1) {
						val id = item.id
						val type = item.type
						dispatchState()
						api.getLatestPayment()
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(ChargePaymentObserver(this@PaymentPresenter as PaymentPresenter<PaymentView>, id, type, resManager, this@PaymentPresenter.view))
					}

					//highlight the selected account
					if (userPrefsManager.isLoggedInUserMaster && !multiSelect) {
						this@PaymentPresenter.view?.highlightItem(item)
					}
				}
				
				override fun showError(error: String, ex: Throwable) {
					super.showError(error, ex)
					setState()
				}
			})
	}
	
	fun chargePayment(eId: Int, type: Int) {
		dispatchState()
		paymentRepository.paymentRepository.getProfileActivity(eId, type)
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(ChargeErrorObserver(this as PaymentPresenter<PaymentView>, eId, resManager, view))
	}
	
	override fun onPaymentComplete() {
		dispatchState()
		
		paymentRepository.paymentRepository.getProfileView(userPrefsManager.loggedInUserId)
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(object : ViewObserver(resManager, view) {

				// Clears the state, then onSetupSuccess dispatches again and reloads the accounts.
				override fun onComplete() {
					setState()
					onSetupSuccess()
				}
				
				override fun showError(error: String, ex: Throwable) {
					super.showError(error, ex)
					setState()
				}
			
			})
	}
	
	override fun onMethodSelected(account: PaymentAccount, selectOnly: Boolean) {
		dispatchState()
		
		val id = account.id
		// PairLoader runs as a side action on completion, before the observer's onComplete.
		paymentRepository.paymentRepository.selectPaymentMethod(id)
			.doOnComplete(PairLoader(selectOnly, paymentRepository))
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(object : ViewObserver(resManager, view) {
				
				override fun onComplete() {
					setState()
					
					//remove the account from the list
					selectedItems?.removeAll { it.item.id == account.id }
					
					if (account.isSelected) {
						//the removed account was selected - select the last remaining one
						selectedItems?.lastOrNull()?.item?.isSelected = true
					}
					
					this@PaymentPresenter.view?.showItems(selectedItems)
					this@PaymentPresenter.view?.showEmptyState(!selectedItems.isNullOrEmpty())
					
					if (userPrefsManager.isLoggedInUserMaster && selectOnly) {
						// A master in select-only mode gets CASH as the only method. The empty
						// state is then shown only if that set has a code-2 type and rows remain,
						// which overrides the earlier showEmptyState call.
						methodList = arrayListOf(PaymentType.CASH)
						selectedMethods = HashSet(methodList)
						
						val cashContained = selectedMethods.any { it.code == 1 }
						val stripeContained = selectedMethods.any { it.code == 2 }
						this@PaymentPresenter.view?.showEmptyState(stripeContained && !selectedItems.isNullOrEmpty())
						
						refreshMethods()
					}
				}
				
				override fun showError(error: String, ex: Throwable) {
					super.showError(error, ex)
					setState()
				}
				
			})
	}
	
	/**
	 * In this class it is called only from onMethodSelected's completion handler.
	 */
	abstract fun refreshMethods()
	
	/**
	 * shows the available methods, or loads the payment info when the phone number check fails
	 */
	fun showPaymentMethods() {
		if (userPrefsManager.isLoggedInUkPhoneNumber) {
			// The add caption shows only for a master with no listed items (the add-card row, type 3,
			// is always listed) and at least one available method.
			view?.showMethods(availableMethods, userPrefsManager.isLoggedInUserMaster && selectedItems.orEmpty().all { it.position == 3 } && availableMethods.isNotEmpty())
		} else {
			// Without the UK-phone flag, the profile details are fetched and PaymentInfoObserver
			// passes the Stripe setup data on to the view.
			dispatchState()
			
			paymentRepository.paymentRepository.getProfileDetails(userPrefsManager.loggedInUserId)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(PaymentInfoObserver(this as PaymentPresenter<PaymentView>, resManager, view))
		}
	}
}
