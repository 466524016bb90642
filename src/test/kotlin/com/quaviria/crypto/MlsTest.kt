/*
 * Runs MLS groups end to end among three members whose identities come from fixed seeds. Each
 * Member holds its identity handle and its current group handle, which add and threeMembers update
 * as members create or join the group. Tests cover commits and welcomes, epochs and
 * authenticators, member lists, message exchange, removal, leaving, a tampered key package, and
 * restoring an identity from exported state.
 */
package com.quaviria.crypto

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MlsTest {
  private class Member(val name: String) {
    /**
     * The seed is 32 copies of the name's first character code, so carol can later be restored
     * with the same signing key.
     */
    val seed = ByteArray(32) { name[0].code.toByte() }
    /**
     * An empty state restores a fresh identity, and .first keeps only the handle.
     */
    val identity = pair("nativeMlsIdentityRestore", name.toByteArray(), seed, ByteArray(0)).first
    /**
     * Stays 0.0 until the member creates or joins a group.
     */
    var group = 0.0
  }

  private val alice = Member("alice")
  private val bob = Member("bob")
  private val carol = Member("carol")

  private fun add(by: Member, joiner: Member, others: List<Member>) {
    // Adding yields [commit, welcome]. The adder applies its pending commit, every existing member
    // processes the commit, and the joiner builds its group from the welcome.
    val (commit, welcome) = call("nativeMlsGroupAdd", by.group, bytes("nativeMlsKeyPackage", joiner.identity)) as List<*>
    call("nativeMlsGroupCommitPending", by.group)
    // A null result means a handshake message that carries no plaintext.
    for (other in others) assertNull(call("nativeMlsGroupProcess", other.group, commit))
    joiner.group = pair("nativeMlsGroupJoin", joiner.identity, welcome).first
  }

  private fun send(from: Member, text: String) = bytes("nativeMlsGroupEncrypt", from.group, text.toByteArray())

  private fun read(to: Member, message: ByteArray) = String(bytes("nativeMlsGroupProcess", to.group, message))

  /** Alice's group with Bob and Carol, all at epoch 2. */
  private fun threeMembers(): ByteArray {
    val (group, groupId) = pair("nativeMlsGroupCreate", alice.identity)
    alice.group = group
    // Creating the group gives epoch 0. Adding bob gives epoch 1, and adding carol, with bob
    // processing that commit, gives epoch 2.
    add(alice, bob, emptyList())
    add(alice, carol, listOf(bob))
    return groupId
  }

  @Test
  fun threeMembersShareTheGroup() {
    threeMembers()
    val members = listOf(alice, bob, carol)
    for (member in members) {
      assertEquals(2L, call("nativeMlsGroupEpoch", member.group))
      // Equal epoch authenticators show all three members derived the same epoch state.
      assertArrayEquals(bytes("nativeMlsGroupEpochAuthenticator", alice.group), bytes("nativeMlsGroupEpochAuthenticator", member.group))
      // Members are listed in leaf order, so bob is leaf 1.
      assertEquals(listOf("alice", "bob", "carol"), (call("nativeMlsGroupMembers", member.group) as List<*>).map { String(it as ByteArray) })
      for (other in members - member) assertEquals("from ${member.name}", read(other, send(member, "from ${member.name}")))
    }
  }

  @Test
  fun removedMemberCannotReadAndLeaveIsProcessed() {
    threeMembers()
    // Sent at epoch 2, before the removal commit moves the group on.
    val old = send(carol, "old epoch")
    // Removes leaf 1, which is bob.
    val commit = bytes("nativeMlsGroupRemove", alice.group, 1.0)
    call("nativeMlsGroupCommitPending", alice.group)
    assertNull(call("nativeMlsGroupProcess", carol.group, commit))
    assertNull(call("nativeMlsGroupProcess", bob.group, commit))
    val next = send(alice, "without bob")
    assertEquals("without bob", read(carol, next))
    // Once bob has processed his own removal, his group handle is no longer valid.
    assertFails("zb-invalid-handle") { read(bob, next) }
    // Alice, now at epoch 3, refuses carol's epoch-2 message as zb-wrong-epoch.
    assertFails("zb-wrong-epoch") { read(alice, old) }
    // Alice processes carol's leave message, and afterwards alice is the only member listed.
    assertNull(call("nativeMlsGroupProcess", alice.group, bytes("nativeMlsGroupLeave", carol.group)))
    assertEquals(listOf("alice"), (call("nativeMlsGroupMembers", alice.group) as List<*>).map { String(it as ByteArray) })
    // Changing the last byte of a ciphertext must make processing fail.
    val altered = send(alice, "x").also { it[it.size - 1] = (it[it.size - 1] + 1).toByte() }
    assertFails("zb-decrypt-failed") { read(carol, altered) }
    // With no pending commit left, committing is an input error.
    assertFails("zb-invalid-input") { call("nativeMlsGroupCommitPending", alice.group) }
  }

  @Test
  fun tamperedKeyPackageIsRefused() {
    alice.group = pair("nativeMlsGroupCreate", alice.identity).first
    val keyPackage = bytes("nativeMlsKeyPackage", bob.identity).also { it[0] = (it[0] + 1).toByte() }
    // The first byte of the key package was changed, so adding it must fail its signature check.
    assertFails("zb-bad-signature") { call("nativeMlsGroupAdd", alice.group, keyPackage) }
  }

  @Test
  fun restoredStateReadsTheNextMessage() {
    val groupId = threeMembers()
    // Exports carol's identity state and signing key, then destroys both her handles before
    // restoring.
    val state = bytes("nativeMlsStateExport", carol.identity)
    val signPk = bytes("nativeMlsIdentitySignPk", carol.identity)
    call("nativeMlsIdentityDestroy", carol.identity)
    call("nativeMlsGroupDestroy", carol.group)
    val (restored, restoredSignPk) = pair("nativeMlsIdentityRestore", "carol".toByteArray(), carol.seed, state)
    // The same name and seed must restore the same signing public key.
    assertArrayEquals(signPk, restoredSignPk)
    // An id that is not among the stored groups gives zb-unknown-group.
    assertFails("zb-unknown-group") { call("nativeMlsGroupLoad", restored, ByteArray(16)) }
    // Load returns the handle as a Long, converted here to JavaScript's Double.
    carol.group = (call("nativeMlsGroupLoad", restored, groupId) as Long).toDouble()
    assertEquals("after restore", read(carol, send(bob, "after restore")))
  }
}
