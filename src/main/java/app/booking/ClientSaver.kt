package app.booking

import app.favourite.FavouriteClient

// --- ClientSaver: saves the client, then passes it through ---
class ClientSaver(val owner: RegisterUseCase) : (FavouriteClient) -> FavouriteClient {
    override fun invoke(client: FavouriteClient): FavouriteClient {
        // The saved list holds only this client. The same instance is returned, so the chain
        // continues with it.
        owner.serviceRepository.saveOrderLines(mutableListOf(client))
        return client
    }
}
