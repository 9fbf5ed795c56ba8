// Stand-in for Vault's permission service, which the services manager hands out. AutoCleaner
// only keeps the provider, so it has no members.
package net.milkbowl.vault.permission;

public abstract class Permission {
}
