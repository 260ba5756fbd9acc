package com.dalleria.oms.asm.install;

import android.content.Context;

import com.dalleria.oms.asm.util.RegistrationHelper;
import com.dalleria.oms.auth.utility.AssetReader;
import com.priretec.fido.model.AuthPayload;

/** Records the built-in authenticator's metadata (from the same asset registry) in the ASM database. */
public class MetadataInstaller {
    public static boolean install(Context context) {
        AuthPayload model = AssetReader.parseAssetRegistry(context, com.dalleria.oms.auth.registration.RegistrationHelper.registryAsset);
        if (model == null) {
            return false;
        }
        return RegistrationHelper.register(context, model, 0, model.getMessage(), model.getName());
    }
}
