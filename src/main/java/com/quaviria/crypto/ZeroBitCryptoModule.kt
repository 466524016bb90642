/*
 * The Expo module: registers every handler body under its function name with its argument types.
 */
package com.quaviria.crypto

import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

/**
 * Registers the module's handler bodies under their JavaScript names; each registration gives a
 * name, a body that takes the call's arguments as an Array<Any?>, and then one KType provider per
 * argument, in slot order.
 */
class ZeroBitCryptoModule : Module() {
  /**
   * Each call builds a new definition, so the bodies written as classes (SignCall(),
   * CreateIdentityCall() and the like) get new instances each time, while the bodies written as
   * objects are shared singletons.
   */
  override fun definition() = ModuleDefinition {
    // The module's name, which the JavaScript side uses to look the module up.
    Name("ZeroBitCrypto")

    Function("nativeGenerateIdentityKeyPair", GenerateIdentityKeyPairFunction)
    Function("nativeGenerateSignKeyPair", GenerateSignKeyPairFunction)
    Function("nativeGenerateKemKeyPair", GenerateKemKeyPairFunction)
    Function("nativeDestroyAll", DestroyAllFunction)
    Function("nativeX25519Agreement", X25519AgreementFunction, X25519AgreementHandleType, X25519AgreementPeerKeyType)
    Function("nativeSign", SignCall(),
      SignHandleType, SignMessageType)
    Function("nativeMlsGroupEpoch", MlsGroupEpochFunction,
      MlsGroupEpochHandleType)
    Function("nativeMlsGroupEpochAuthenticator", MlsGroupEpochAuthenticatorFunction,
      MlsGroupEpochAuthenticatorHandleType)
    Function("nativeMlsGroupMembers", MlsGroupMembersFunction,
      MlsGroupMembersHandleType)
    Function("nativeMlsGroupDestroy", MlsGroupDestroyFunction,
      MlsGroupDestroyHandleType)
    Function("nativeMlsIdentityDestroy", MlsIdentityDestroyFunction,
      MlsIdentityDestroyHandleType)
    Function("nativeIdentityExportBundle", IdentityExportBundleFunction,
      IdentityExportBundleHandleType)
    // EstablishSessionHandleType (Long) and EstablishSessionBundleType (ByteArray) match the
    // body's slot 0 and slot 1 reads; the body answers with a two-element list rather than a
    // single value, which the test helper pair unpacks.
    Function("nativeEstablishSession", EstablishSessionFunction,
      EstablishSessionHandleType, EstablishSessionBundleType)
    Function("nativeSessionEncrypt", SessionEncryptFunction,
      SessionEncryptHandleType, SessionEncryptPlaintextType)
    Function("nativeSessionDecrypt", SessionDecryptFunction,
      SessionDecryptHandleType, SessionDecryptMessageType)
    Function("nativeSessionExportEncrypted", SessionExportEncryptedFunction,
      SessionExportEncryptedHandleType, SessionExportEncryptedKeyType)
    Function("nativeSessionImportEncrypted", SessionImportEncryptedCall(),
      SessionImportEncryptedBlobType, SessionImportEncryptedKeyType)
    // The providers follow PrekeysGenerateCall's reads: slot 0 Long, slot 1 Int from
    // PrekeysGenerateStartIdType, slot 2 Int from PrekeysGenerateCountType; swapping the two Int
    // providers would still type-check, so this order alone keeps start id and count apart.
    Function("nativePrekeysGenerate", PrekeysGenerateCall(),
      PrekeysGenerateHandleType, PrekeysGenerateStartIdType,
      PrekeysGenerateCountType)
    Function("nativeIdentityExportEncrypted", IdentityExportEncryptedCall(),
      IdentityExportEncryptedHandleType, IdentityExportEncryptedKeyType)
    Function("nativeIdentityImportEncrypted", IdentityImportEncryptedCall(),
      IdentityImportEncryptedBlobType, IdentityImportEncryptedKeyType)
    Function("nativeSessionSetMaxSkip", SessionSetMaxSkipCall(),
      SessionSetMaxSkipHandleType, SessionSetMaxSkipValueType)
    Function("nativeDestroyIdentity", DestroyIdentityCall(),
      DestroyIdentityHandleType)
    Function("nativeDestroySession", DestroySessionCall(),
      DestroySessionHandleType)

    AsyncFunction("nativeSelfTest", SelfTestCall())
    AsyncFunction("nativeCreateIdentity", CreateIdentityCall())
    AsyncFunction("nativeSanitizeFile", SanitizeFileCall(),
      SanitizeFileSourceType, SanitizeFileTargetType)
    AsyncFunction("nativeSniffMime", SniffMimeCall(),
      SniffMimePathType)
    AsyncFunction("nativeAcceptSession", AcceptSessionFunction, AcceptSessionHandleType, AcceptSessionInitType)
    AsyncFunction("nativeArgon2idHash", Argon2idHashFunction, Argon2idHashPasswordType, Argon2idHashMemoryType, Argon2idHashIterationsType, Argon2idHashParallelismType)
    // The test helper derivedKey calls this with a password's bytes and 64.0, 1.0, 1.0 as Doubles,
    // in the password, memory, iterations, parallelism order these providers give, and reads back
    // a [key handle, salt] list.
    AsyncFunction("nativeArgon2idDerive", Argon2idDeriveFunction, Argon2idDerivePasswordType, Argon2idDeriveMemoryType, Argon2idDeriveIterationsType,
      Argon2idDeriveParallelismType)
    AsyncFunction("nativeArgon2idDeriveWithSalt", Argon2idDeriveWithSaltFunction, Argon2idPasswordType,
      Argon2idSaltType, Argon2idMemoryType,
      Argon2idIterationsType, Argon2idParallelismType)
    AsyncFunction("nativeArgon2idVerify", Argon2idVerifyFunction, Argon2idVerifyPasswordType, Argon2idVerifyEncodedType)
    AsyncFunction("nativeAttachmentEncrypt", AttachmentEncryptFunction, AttachmentEncryptFirstType,
      AttachmentEncryptSecondType)
    AsyncFunction("nativeAttachmentDecrypt", AttachmentDecryptFunction, AttachmentDecryptEncodedType,
      AttachmentDecryptSecondType, AttachmentDecryptThirdType, AttachmentDecryptHexType)
    AsyncFunction("nativeDeviceUuidGetOrCreate", DeviceUuidGetOrCreateFunction, DeviceUuidKeyType)
    AsyncFunction("nativeStorageOpen", NativeStorageOpenFunction, StorageOpenPathType, StorageGetKeyType)
    AsyncFunction("nativeStorageGet", NativeStorageGetFunction, StorageGetKeyType, StorageGetNameType)
    AsyncFunction("nativeStorageSet", NativeStorageSetFunction, StorageSetKeyType, StorageSetNameType,
      StorageSetBytesType)
    AsyncFunction("nativeStorageDelete", NativeStorageDeleteFunction, StorageDeleteKeyType, StorageDeleteNameType)
    AsyncFunction("nativeStorageCompact", NativeStorageCompactFunction, StorageCompactKeyType)
    AsyncFunction("nativeStorageClose", StorageCloseFunction, StorageCloseKeyType)
    AsyncFunction("nativeKemDecapsulate", KemDecapsulateCall(), KemDecapsulateHandleType, KemDecapsulateCiphertextType)
    AsyncFunction("nativeMlsIdentityRestore", MlsIdentityRestoreCall(), MlsIdentityRestoreCredentialType, MlsIdentityRestoreSeedType,
      MlsIdentityRestoreStateType)
    // MlsIdentityHandleType serves both this registration and the next, so one provider object
    // describes the identity handle slot for each.
    AsyncFunction("nativeMlsIdentitySignPk", MlsIdentitySignPkCall(), MlsIdentityHandleType)
    AsyncFunction("nativeMlsKeyPackage", MlsKeyPackageCall(), MlsIdentityHandleType)
    AsyncFunction("nativeMlsStateExport", MlsStateExportCall(), MlsStateExportHandleType)
    AsyncFunction("nativeMlsGroupCreate", MlsGroupCreateCall(), MlsGroupCreateHandleType)
    AsyncFunction("nativeMlsGroupJoin", MlsGroupJoinCall(), MlsGroupJoinHandleType, MlsGroupJoinWelcomeType)
    AsyncFunction("nativeMlsGroupLoad", MlsGroupLoadCall(), MlsGroupLoadHandleType, MlsGroupLoadGroupIdType)
    AsyncFunction("nativeMlsGroupAdd", MlsGroupAddCall(), MlsGroupAddHandleType, MlsGroupAddKeyPackageType)
    AsyncFunction("nativeMlsGroupRemove", MlsGroupRemoveCall(), MlsGroupRemoveHandleType, MlsGroupRemoveLeafType)
    AsyncFunction("nativeMlsGroupCommitPending", MlsGroupCommitPendingCall(), MlsGroupCommitPendingHandleType)
    AsyncFunction("nativeMlsGroupLeave", MlsGroupLeaveCall(), MlsGroupLeaveHandleType)
    AsyncFunction("nativeMlsGroupEncrypt", MlsGroupEncryptCall(), MlsGroupEncryptHandleType, MlsGroupEncryptPlaintextType)
    AsyncFunction("nativeMlsGroupProcess", MlsGroupProcessCall(), MlsGroupProcessHandleType, MlsGroupProcessMessageType)
  }

  companion object {
    /** Two hex digits a byte, either case; an odd length or another character is zb-invalid-input. */
    fun hexToBytes(hex: String): ByteArray {
      // An odd length fails before any allocation, so "abc" is rejected outright while "" gives an
      // empty array.
      if (hex.length % 2 != 0) throw IllegalStateException("zb-invalid-input")
      // Byte i is built from characters 2i and 2i+1; "7f" gives high 7 and low 15, so 7*16+15 =
      // 127, and "ff" gives 255, which toByte turns into -1.
      return ByteArray(hex.length / 2) { i ->
        val high = Character.digit(hex[2 * i], 16)
        val low = Character.digit(hex[2 * i + 1], 16)
        // A non-hex character makes Character.digit return -1, so "0g" fails here; the exception
        // leaves the array initializer, so no partly filled array is returned, and its message
        // matches the zb-invalid-input code that fail gives and assertFails compares.
        if (high < 0 || low < 0) throw IllegalStateException("zb-invalid-input")
        (high * 16 + low).toByte()
      }
    }
  }
}
