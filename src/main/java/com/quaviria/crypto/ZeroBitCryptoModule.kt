/*
 * The Expo module: registers every handler body under its function name with its argument types.
 */
package com.quaviria.crypto

import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class ZeroBitCryptoModule : Module() {
  override fun definition() = ModuleDefinition {
    Name("ZeroBitCrypto")

    Function("nativeGenerateIdentityKeyPair", GenerateIdentityKeyPairFunction)
    Function("nativeGenerateSignKeyPair", GenerateSignKeyPairFunction)
    Function("nativeGenerateKemKeyPair", GenerateKemKeyPairFunction)
    Function("nativeDestroyAll", DestroyAllFunction)
    Function("nativeX25519Agreement", X25519AgreementFunction, X25519AgreementHandleType, X25519AgreementPeerKeyType)
    Function("nativeSign", SignCall(),
      SignHandleType, SignMessageType)
    Function("nativeMlsGroupEpoch", ZeroBitCryptoModuleDefinitionLambda68Function77,
      ZeroBitCryptoModuleDefinitionLambda68Function76)
    Function("nativeMlsGroupEpochAuthenticator", ZeroBitCryptoModuleDefinitionLambda68Function79,
      ZeroBitCryptoModuleDefinitionLambda68Function78)
    Function("nativeMlsGroupMembers", ZeroBitCryptoModuleDefinitionLambda68Function81,
      ZeroBitCryptoModuleDefinitionLambda68Function80)
    Function("nativeMlsGroupDestroy", ZeroBitCryptoModuleDefinitionLambda68Function83,
      ZeroBitCryptoModuleDefinitionLambda68Function82)
    Function("nativeMlsIdentityDestroy", ZeroBitCryptoModuleDefinitionLambda68Function85,
      ZeroBitCryptoModuleDefinitionLambda68Function84)
    Function("nativeIdentityExportBundle", IdentityExportBundleFunction,
      IdentityExportBundleHandleType)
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
    AsyncFunction("nativeMlsIdentityRestore", MlsIdentityRestoreCall(), ByteArrayType46, ByteArrayType47,
      ByteArrayType48)
    AsyncFunction("nativeMlsIdentitySignPk", MlsIdentitySignPkCall(), LongType50)
    AsyncFunction("nativeMlsKeyPackage", MlsKeyPackageCall(), LongType50)
    AsyncFunction("nativeMlsStateExport", MlsStateExportCall(), AsyncArgType33)
    AsyncFunction("nativeMlsGroupCreate", MlsGroupCreateCall(), LongType55)
    AsyncFunction("nativeMlsGroupJoin", MlsGroupJoinCall(), LongType52, ByteArrayType53)
    AsyncFunction("nativeMlsGroupLoad", MlsGroupLoadCall(), LongType57, ByteArrayType58)
    AsyncFunction("nativeMlsGroupAdd", MlsGroupAddCall(), LongType60, ByteArrayType61)
    AsyncFunction("nativeMlsGroupRemove", MlsGroupRemoveCall(), LongType63, IntType64)
    AsyncFunction("nativeMlsGroupCommitPending", MlsGroupCommitPendingCall(), LongType66)
    AsyncFunction("nativeMlsGroupLeave", MlsGroupLeaveCall(), LongType68)
    AsyncFunction("nativeMlsGroupEncrypt", MlsGroupEncryptCall(), LongType70, ByteArrayType71)
    AsyncFunction("nativeMlsGroupProcess", MlsGroupProcessCall(), LongType73, ByteArrayType74)
  }

  companion object {
    /** Two hex digits a byte, either case; an odd length or another character is zb-invalid-input. */
    fun hexToBytes(hex: String): ByteArray {
      if (hex.length % 2 != 0) throw IllegalStateException("zb-invalid-input")
      return ByteArray(hex.length / 2) { i ->
        val high = Character.digit(hex[2 * i], 16)
        val low = Character.digit(hex[2 * i + 1], 16)
        if (high < 0 || low < 0) throw IllegalStateException("zb-invalid-input")
        (high * 16 + low).toByte()
      }
    }
  }
}
