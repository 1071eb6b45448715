/*
 * Dialog that renames a downloaded file on disk. C inflates the views and attaches the filter and
 * text watcher, and O then fills the field from the item passed in the arguments and lists the
 * files beside it. While the user types, onTextChanged disables the rename button and shows
 * infoText whenever the text matches another file in that folder. A rename click strips reserved
 * characters, caps the name at 150 characters and renames the file. Only if that succeeds are the
 * item's path and name updated and saved through DownloadDaoHolder.dao, and every click closes the
 * dialog.
 */
package com.belvetia.firedown.ui;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.p_2;

import com.belvetia.firedown.pro.R;

import app.database.repository.DownloadDaoHolder;

import app.breadcrumbs.FilenameInputFilter;

import model.DownloadItem2;

import java.io.File;

public class RenameFileDialog extends p_2 implements View.OnClickListener,  TextWatcher {

    /**
     * Built in O from the argument object; stays null without a "download_id" argument, and then a
     * rename click only dismisses.
     */
    public DownloadItem2 downloadItem;

    public TextView infoText;

    public EditText nameEdit;

    public View renameButton;

    /**
     * Original file name; onTextChanged ignores a match on it so retyping the current name never
     * counts as a clash.
     */
    public String name;

    /**
     * Entries of the file's parent folder; left null when the parent is missing or not a
     * directory, empty without arguments, and in both cases no clash is ever reported.
     */
    public File[] files;

    public final FilenameInputFilter nameFilter = new FilenameInputFilter();

    public RenameFileDialog() {
        //Mandatory
    }

    @Override
    public final View C(LayoutInflater inflater, ViewGroup container) {
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        // nameEdit, infoText and renameButton are only assigned here, and O and onTextChanged
        // dereference them, so this must run before either.
        View view = inflater.inflate(R.layout.fragment_dialog_reame_file, container);
        infoText = view.findViewById(R.id.info_text);
        renameButton = view.findViewById(R.id.button_rename);
        View cancelButton = view.findViewById(R.id.button_rename_cancel);
        renameButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        nameEdit = view.findViewById(R.id.edit_text);
        // Sets nameFilter as the field's only input filter.
        nameEdit.setFilters(new InputFilter[]{nameFilter});
        nameEdit.addTextChangedListener(this);
        nameEdit.requestFocus();
        return view;
    }

    @Override
    public final void D() {
        P = true;
        nameEdit.removeTextChangedListener(this);
    }

    @Override
    public final void K() {
        P = true;
        final Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            Resources resources = getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            int dialogWidthMax = resources.getDimensionPixelOffset(R.dimen.max_dialog_width);
            // On a 1080 px wide screen 90% gives 972 px, used unless max_dialog_width is smaller;
            // the height wraps the content.
            int dialogWidth = Math.min((int) (displayMetrics.widthPixels * 0.9), dialogWidthMax);
            int dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setLayout(dialogWidth, dialogHeight);
        }
    }

    @Override
    public final void O(View view) {
        Bundle args = getArguments();
        if (args != null && args.containsKey("download_id")) {
            DownloadItem2 downloadItemInto = (DownloadItem2) args.getSerializable("download_id");
            this.downloadItem = new DownloadItem2(downloadItemInto);
            name = downloadItemInto.fileName;
            // The watcher is already attached, so this fires onTextChanged; since the text equals
            // name, no clash is shown.
            nameEdit.setText(name);
            // Places the cursor after the last character.
            nameEdit.setSelection(name.length());
            File file = new File(downloadItemInto.filePath);
            File parent = file.getParentFile();
            if (parent != null && parent.exists() && parent.isDirectory()) {
                files = parent.listFiles();
            }
        }else{
            files = new File[]{};
        }
    }



    @Override
    public final void onClick(View v) {
        if(v.getId() == R.id.button_rename){
            String newName = nameEdit.getText().toString();
            if(downloadItem != null && !TextUtils.isEmpty(newName)){
                String filePath = downloadItem.filePath;
                File oldFile = new File(filePath);
                // Removes each | ? * < " : > + [ ] and /, so "a:b?.mp4" becomes "ab.mp4".
                newName = newName.replaceAll("[|\\?*<\":>+\\[\\]\\/]", "");
                // Keep the new file name within 150 characters
                if (newName.length() > 150) {
                    // The cut happens after stripping, so only kept characters count toward the
                    // 150.
                    newName = newName.substring(0, 150);
                }
                // A second pass removes every hyphen and line break, so "my-clip.mp4" becomes
                // "myclip.mp4" on disk.
                File newFile = new File(oldFile.getParentFile(), newName.replaceAll("(/|-|^-$|\\r\\n|\\r|\\n)", ""));
                // An existing target is never overwritten, and if renameTo returns false the
                // stored item is left as it was.
                if(!newFile.exists() && oldFile.renameTo(newFile)){
                    downloadItem.filePath = newFile.getPath();
                    downloadItem.fileName = newFile.getName();
                    DownloadDaoHolder.dao.insert(downloadItem);
                }
            }
        }
        // Reached for every click, so cancel, a failed rename and a successful one all close the
        // dialog.
        dismiss();
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Example: original "a.mp4" beside "b.mp4"; typing "b.mp4" sets this and disables rename,
        // while "a.mp4" or "c.mp4" leave it enabled.
        boolean isRename = false;
        if (files != null) {
            for(File file : files) {
                String fileName = file.getName();
                // An empty original name turns the check off, so no clash is ever flagged in that
                // case.
                if(!TextUtils.isEmpty(name) && !name.contentEquals(s) && fileName.contentEquals(s)) {
                   isRename = true;
                   break;
                }
            }
        }
        int visibility;
        if(isRename) {
            visibility = View.VISIBLE;
        }else{
            visibility = View.INVISIBLE;
        }
        renameButton.setEnabled(!isRename);
        // INVISIBLE rather than GONE keeps the message's space reserved, so the layout does not
        // shift while typing.
        infoText.setVisibility(visibility);
    }

    @Override
    public final void afterTextChanged(Editable s) {

    }

}
