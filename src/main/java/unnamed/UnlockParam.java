package unnamed;

/**
 * What a remove-ads dialog unlocks; handed to RemoveAdsDialog by its opener.
 */
public class UnlockParam {
}
