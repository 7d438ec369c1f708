/*
 * Sorts a Retrofit result into two outcomes. onResponse calls success for a 2xx status and error
 * for any other status, and onFailure calls error with no response. For a non-2xx response,
 * getErrorMessage reads the error body once and asks extractMessage for a readable text. If it
 * finds none, it falls back to the status code and reason phrase.
 */
package com.pelnonix.schoolinfocore.network.callback;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback of a {@link com.pelnonix.schoolinfocore.network.SiaCall}: {@link #success} for a 2xx response,
 * {@link #error} for any other response (with the message the server sent, if any) or a failed request.
 */
public abstract class SimpleCallback<T> implements Callback<T> {

    /**
     * On a JSON object error body these keys are tried in this order, and the first one whose
     * value is a primitive wins.
     */
    private static final String[] MESSAGE_KEYS = {"message", "Message", "errorMessage", "ErrorMessage", "error_description", "error"};

    public abstract void success(Response<T> response);

    public abstract void error(Response<?> response, String errorMessage, Throwable t);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            success(response);
        } else {
            error(response, getErrorMessage(response), null);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        error(null, t.getMessage(), t);
    }

    /**
     * Example: a 404 with an empty body and the reason phrase "Not Found" gives "404 Not Found".
     */
    static String getErrorMessage(Response<?> response) {
        String body = null;
        ResponseBody errorBody = response.errorBody();
        if (errorBody != null) {
            try {
                // string() consumes the body, so it can be read only this once.
                body = errorBody.string();
            } catch (Exception e) {
                body = null;
            }
        }
        String message = extractMessage(body);
        if (message != null) {
            return message;
        }
        return response.code() + " " + response.message();
    }

    static String extractMessage(String body) {
        if (body == null || body.trim().isEmpty()) {
            return null;
        }
        try {
            JsonElement element = JsonParser.parseString(body);
            // A bare JSON value, such as a quoted string, is itself the message.
            if (element.isJsonPrimitive()) {
                return element.getAsString();
            }
            if (element.isJsonObject()) {
                JsonObject object = element.getAsJsonObject();
                for (String key : MESSAGE_KEYS) {
                    JsonElement value = object.get(key);
                    if (value != null && value.isJsonPrimitive()) {
                        return value.getAsString();
                    }
                }
            }
            return null;
        } catch (Exception e) {
            // A body that fails to parse as JSON is returned whole as the message.
            return body;
        }
    }
}
