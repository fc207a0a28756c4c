package app.booking

// --- Sends the paired request as salon or as user, depending on the login prefs. ---
class PairRequestLoader(val owner: RegisterUseCase) : (Pair<String, Int>) -> Any {
    /**
     * first is the text and second the id. Both request calls take the id first.
     */
    override fun invoke(pairRequest: Pair<String, Int>): Any {
        val text = pairRequest.first
        val intValue = pairRequest.second
        val useCase = owner
        // isWorkAtClient sends the request as salon. Otherwise it is sent as master.
        val workAtClient = useCase.userPrefsManager.isLoggedInUserAdmin()
        val repository = useCase.serviceRepository
        return if (workAtClient) repository.countOrdersByUser(
            intValue,
            text
        ) else repository.countOrdersByStatus(intValue, text)
    }
}
