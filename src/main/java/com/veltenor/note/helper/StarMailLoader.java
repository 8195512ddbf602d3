package com.veltenor.note.helper;

/**
 * Slot in ManagerHolder for the star-mail loader. Star letters are fetched by
 * HomePresenter.loadStarMail and stored through MailHelper; no caller asks this class for more.
 */
public class StarMailLoader {
}
