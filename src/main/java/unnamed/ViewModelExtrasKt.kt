package unnamed

/**
 * Determines the default CreationExtras for a given owner.
 *
 * @param owner The ViewModelStoreOwner to get CreationExtras from
 *
 * @return This returns owner's creation extras if owner is HasDefaultViewModelProviderFactory,
 * or empty CreationExtras.Empty otherwise.
 */
public fun defaultExtras(owner: ViewModelStoreOwner): CreationExtras =
    if (owner is HasDefaultViewModelProviderFactory) {
        owner.defaultViewModelCreationExtras
    } else {
        // Owners without a default factory supply no extras, so factories cannot rely on them.
        CreationExtras.Empty
    }
