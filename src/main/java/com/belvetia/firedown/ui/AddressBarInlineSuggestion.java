/*
 * An address field that completes the typed text inline from a suggestion string. Each text change
 * hands the text up to the cursor, along with this view, to a SuggestionRunnable on the network
 * executor. afterTextChanged then appends the rest of suggestedText and selects the appended part,
 * so further typing replaces it and one backspace removes it. lastKeyCode, set on every key down
 * and on each deletion, tells afterTextChanged to skip completion after a delete. The suggestion
 * URL comes from the search-engine preference matched against SearchEngines.suggestionUrls.
 */
package com.belvetia.firedown.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import app.breadcrumbs.BackspaceInputConnection;

import tasks.SuggestionRunnable;

import app.ui.ExecutorsHolder;
import app.ui.SearchEngines;

import androidx.preference.PreferenceManager;

import java.util.regex.Pattern;

public class AddressBarInlineSuggestion extends AppCompatEditText implements TextWatcher, View.OnKeyListener, View.OnFocusChangeListener {

    public static final Pattern PLACEHOLDER_PATTERN = Pattern.compile("(\\{.*?\\})");

    /**
     * Last key pressed, or KEYCODE_DEL after a deletion; afterTextChanged resets it to 0 once it
     * has skipped one completion.
     */
    public int lastKeyCode = 0;

    /**
     * The full completion that the typed text is matched against; null or empty turns inline
     * completion off.
     */
    public String suggestedText;

    public final SharedPreferences preferences;

    public String searchUrl;

    public String searchEngine;

    public AddressBarInlineSuggestion(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The default used when the stored engine name matches no entry in
        // SearchEngines.suggestionUrls.
        searchUrl = "https://duckduckgo.com/ac/?q=%s&type=list";
        searchEngine = preferences.getString("com.belvetia.firedown.preferences.searchengine", "DuckDuckGo");
        for(Pair<String, String> searchEngines : SearchEngines.suggestionUrls){
            if(searchEngines.first.equals(searchEngine)){
                searchUrl = searchEngines.second;
                break;
            }
        }
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
        setOnKeyListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // A pure deletion inserts nothing, so it is flagged as a delete and no new lookup is
        // started.
        if(lengthAfter == 0){
            lastKeyCode = KeyEvent.KEYCODE_DEL;
            return;
        }
        final String textString = text.toString();
        if(TextUtils.isEmpty(textString) || TextUtils.equals(textString, "about:blank")){
            return;
        }
        final int actualIndex = getSelectionStart();
        // Only the part before the cursor is sent: with "exam|ple.com" and the cursor at 4, the
        // query is "exam"; with the cursor at 0, the whole text is sent.
        String string = actualIndex > 0 ? textString.substring(0, actualIndex) : textString;
        ExecutorsHolder.executors.networkExecutor.execute(new SuggestionRunnable(this, 25, string));

    }

    @Override
    public void afterTextChanged(Editable editable) {
        if(lastKeyCode == KeyEvent.KEYCODE_DEL){
            lastKeyCode = 0;
            return;
        }
        // The listener is removed while the completion is appended, because the append would fire
        // these callbacks again; each exit path below adds it back.
        removeTextChangedListener(this);
        if (TextUtils.isEmpty(suggestedText)) {
            addTextChangedListener(this);
            return;
        }
        String filterText = editable.toString();
        if (!suggestedText.contains(filterText)) {
            addTextChangedListener(this);
            return;
        }
        // Completion starts after the first match of the typed text. With suggestion "example.com"
        // and typed "exa", start is 3, "mple.com" is appended and the range 3 to 11 is selected.
        int start = suggestedText.indexOf(filterText) + filterText.length();
        if (start > suggestedText.length()) {
            addTextChangedListener(this);
            return;
        }
        String append = suggestedText.substring(start, suggestedText.length());
        editable.append(append);
        int textLength = getText() != null ? getText().length() : 0;
        // The selection is set only when the range fits inside the current text.
        if (start <= textLength && start + append.length() <= textLength) {
            setSelection(start, start + append.length());
        }
        addTextChangedListener(this);
    }

    public void reloadSearchEngine(){
        searchEngine = preferences.getString("com.belvetia.firedown.preferences.searchengine", "DuckDuckGo");
        // A name that is not in the list keeps the previous searchUrl rather than going back to
        // the default.
        for(Pair<String, String> searchEngines : SearchEngines.suggestionUrls){
            if(searchEngines.first.equals(searchEngine)){
                searchUrl = searchEngines.second;
                break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Recorded for every key, so a DEL pressed here also suppresses completion in
        // afterTextChanged.
        lastKeyCode = keyCode;
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            event.startTracking();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        int position;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                position = 0;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                Editable text = getText();
                if (text == null) {
                    return super.onKeyLongPress(keyCode, event);
                }
                position = text.length();
                break;
            default:
                return super.onKeyLongPress(keyCode, event);
        }
        setSelection(position);
        return true;
    }

    public void setUrl(String url) {
        // Ignored while the field has focus, so text the user is editing is not replaced; empty
        // input is ignored as well.
        if (!TextUtils.isEmpty(url) && !hasFocus()) {
            setText(url);
            if(hasFocus()){
                setSelection(url.length());
            }
        }
    }

    public String getUrl() {
        Editable text = getText();
        if (text != null) {
            return text.toString();
        }
        return null;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // The framework's connection is wrapped in a BackspaceInputConnection.
        return new BackspaceInputConnection(super.onCreateInputConnection(outAttrs));
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // With a selection, DEL deletes just that range and consumes the key, which removes an
        // appended completion; with no selection it returns false and normal deletion runs.
        if(keyCode == KeyEvent.KEYCODE_DEL){
            int start = getSelectionStart();
            int end = getSelectionEnd();
            Editable editable = getText();
            if(editable != null && end > start){
                editable.delete(start, end);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(!hasFocus){
            // Leaving the field puts the cursor at the start, which also collapses a selected
            // completion.
            setSelection(0);
        }
    }
}
