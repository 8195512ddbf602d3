/*
 * Checked exception that carries an integer code and a message; the no-argument constructor leaves
 * code at zero and the message null.
 */
package com.veltenor.note.shopping;

public class ShoppingException extends Exception
{
    private static final long serialVersionUID = -6886889982635220567L;

    public int code;
    private String errorMessage;

    public ShoppingException()
    {

    }

    public ShoppingException(int code, String msg)
    {
        this.code = code;
        this.errorMessage = msg;
    }


}
