package app.payment

/** Answer of an event payment; callers only wait for it to arrive. */
class PaymentResult2
