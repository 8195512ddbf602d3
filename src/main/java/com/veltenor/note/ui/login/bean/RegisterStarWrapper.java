package com.veltenor.note.ui.login.bean;

/**
 * Data of /api/complex/search/register (stars offered on sign-up); no caller reads a field of it.
 */
public class RegisterStarWrapper {
}
