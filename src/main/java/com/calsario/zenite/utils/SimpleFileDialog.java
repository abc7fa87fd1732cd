/*
 * Holds file-dialog state: a context, an input field, a title view, mode codes, the current
 * directory and a string adapter with a subdirectory list.
 */
package com.calsario.zenite.utils;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

public class SimpleFileDialog {

    public Context m_context;
    public EditText input_text;

    private TextView m_titleView;

    public int FileOpen = 0;
    public int FileSave = 1;
    private int FolderChoose = 2;
    /**
     * Selects among FileOpen (0), FileSave (1) and FolderChoose (2), defaulting to FileSave.
     */
    public int Select_type = FileSave;
    public String defaultFileName = "default.txt";
    /**
     * This copies the initial default name once, so a later change to defaultFileName does not
     * change it.
     */
    public String Selected_File_Name = this.defaultFileName;

    public String m_dir = "";
    private ArrayAdapter<String> m_listAdapter = null;
    private List<String> m_subdirs = null;

    private String m_sdcardDirectory = "";


}
