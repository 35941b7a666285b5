/*
 * Holds one payment record as four strings: date, sum, type and goal, with a plain getter and
 * setter for each. It implements Serializable, so instances can be put in Intent or Bundle extras.
 */
package ralravex.kelbil.Pay;

import java.io.Serializable;

public class PayDetalModel implements Serializable {

    /**
     * The fields are package-private and stay null until set.
     */
    String paymentDate, paymentSum, paymentType, paymentGoal;

    public String getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(String paymentDate) {
        this.paymentDate = paymentDate;
    }

    public String getPaymentSum() {
        return paymentSum;
    }

    public void setPaymentSum(String paymentSum) {
        this.paymentSum = paymentSum;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) { this.paymentType = paymentType; }

    public String getPaymentGoal() { return paymentGoal; }

    public void setPaymentGoal(String paymentGoal) { this.paymentGoal = paymentGoal; }
}
