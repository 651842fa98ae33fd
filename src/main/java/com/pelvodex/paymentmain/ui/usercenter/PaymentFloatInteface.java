package com.pelvodex.paymentmain.ui.usercenter;

/**
 * The float user centre as a holder keeps it: shown at a remembered position, or closed.
 */
public interface PaymentFloatInteface {
    void show(int x, int y);

    void show();

    void close();

    int getX();

    int getY();
}
