package activity.contract;

import android.content.Intent;

import androidx.activity.result.ActivityResult;

import androidx.activity.result.contract.ActivityResultContract;

public final class DefaultResultContract extends ActivityResultContract {

    @Override
    public final Object parseResult(int resultCode, Intent intent) {
        // Passes intent and result code through unchanged, whatever the result code.
        return new ActivityResult(resultCode, intent);
    }

}
