/*
 * Wraps a titled list of evaluations: a title string and a List of EvaluateBean, where each bean
 * holds the same fourteen text fields and two nested objects as EvaluateInfoResponseJE. Every
 * member is a plain getter and setter pair with snake_case names, so property names equal field
 * names and no value is parsed or checked. The nesting goes three levels deep, from reply to
 * EvaluateBean to ComplexBean or UserBean. Each level is its own static class, so these types stay
 * separate from the like-named ones in EvaluateInfoResponseJE even though their fields match.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;

import java.util.List;

public class EvaluateResponseJE extends BaseHelper {

    /**
     * Title for the whole list, separate from the evaluate_title that each entry carries.
     */
    private String title;
    /**
     * Null until setEvaluate runs; the list can be null or empty, and callers must tell these
     * apart before iterating.
     */
    private List<EvaluateBean> evaluate;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<EvaluateBean> getEvaluate() {
        return evaluate;
    }

    /**
     * Keeps the list reference as passed, so later edits to that list are visible through
     * getEvaluate.
     */
    public void setEvaluate(List<EvaluateBean> evaluate) {
        this.evaluate = evaluate;
    }

    /**
     * One evaluation entry; copying data to or from EvaluateInfoResponseJE has to go field by
     * field because the two classes share no type.
     */
    public static class EvaluateBean extends BaseHelper {

        /**
         * All scalar fields are strings, including the ids, month, year and rating fields, so
         * sorting by date or score needs parsing by the caller.
         */
        private String evaluate_id;
        private String evaluate_user_id;
        private String evaluate_complex_id;
        private String evaluate_month;
        private String evaluate_year;
        private String evaluate_living_surrounding;
        private String evaluate_public_health;
        private String evaluate_hardware;
        private String evaluate_respond;
        private String evaluate_insurance;
        private String evaluate_comment;
        private String evaluate_status;
        private String evaluate_title;
        private String evaluate_created_at;
        /**
         * Both nested references start as null and are filled only through their setters.
         */
        private ComplexBean complex;
        private UserBean user;

        public String getEvaluate_id() {
            return evaluate_id;
        }

        public void setEvaluate_id(String evaluate_id) {
            this.evaluate_id = evaluate_id;
        }

        public String getEvaluate_user_id() {
            return evaluate_user_id;
        }

        public void setEvaluate_user_id(String evaluate_user_id) {
            this.evaluate_user_id = evaluate_user_id;
        }

        public String getEvaluate_complex_id() {
            return evaluate_complex_id;
        }

        /**
         * Holds the complex id as text alongside the nested complex object; nothing here checks
         * that the two agree.
         */
        public void setEvaluate_complex_id(String evaluate_complex_id) {
            this.evaluate_complex_id = evaluate_complex_id;
        }

        public String getEvaluate_month() {
            return evaluate_month;
        }

        public void setEvaluate_month(String evaluate_month) {
            this.evaluate_month = evaluate_month;
        }

        public String getEvaluate_year() {
            return evaluate_year;
        }

        public void setEvaluate_year(String evaluate_year) {
            this.evaluate_year = evaluate_year;
        }

        public String getEvaluate_living_surrounding() {
            return evaluate_living_surrounding;
        }

        public void setEvaluate_living_surrounding(String evaluate_living_surrounding) {
            this.evaluate_living_surrounding = evaluate_living_surrounding;
        }

        public String getEvaluate_public_health() {
            return evaluate_public_health;
        }

        public void setEvaluate_public_health(String evaluate_public_health) {
            this.evaluate_public_health = evaluate_public_health;
        }

        public String getEvaluate_hardware() {
            return evaluate_hardware;
        }

        public void setEvaluate_hardware(String evaluate_hardware) {
            this.evaluate_hardware = evaluate_hardware;
        }

        public String getEvaluate_respond() {
            return evaluate_respond;
        }

        public void setEvaluate_respond(String evaluate_respond) {
            this.evaluate_respond = evaluate_respond;
        }

        public String getEvaluate_insurance() {
            return evaluate_insurance;
        }

        public void setEvaluate_insurance(String evaluate_insurance) {
            this.evaluate_insurance = evaluate_insurance;
        }

        public String getEvaluate_comment() {
            return evaluate_comment;
        }

        public void setEvaluate_comment(String evaluate_comment) {
            this.evaluate_comment = evaluate_comment;
        }

        public String getEvaluate_status() {
            return evaluate_status;
        }

        public void setEvaluate_status(String evaluate_status) {
            this.evaluate_status = evaluate_status;
        }

        public String getEvaluate_title() {
            return evaluate_title;
        }

        public void setEvaluate_title(String evaluate_title) {
            this.evaluate_title = evaluate_title;
        }

        public String getEvaluate_created_at() {
            return evaluate_created_at;
        }

        public void setEvaluate_created_at(String evaluate_created_at) {
            this.evaluate_created_at = evaluate_created_at;
        }

        /**
         * Returns the nested object itself, not a copy.
         */
        public ComplexBean getComplex() {
            return complex;
        }

        public void setComplex(ComplexBean complex) {
            this.complex = complex;
        }

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        /**
         * Nested inside EvaluateBean, so its full name differs from
         * EvaluateInfoResponseJE.ComplexBean; it holds only the complex id and name.
         */
        public static class ComplexBean extends BaseHelper{

            private String complex_id;
            private String complex_name;

            public String getComplex_id() {
                return complex_id;
            }

            public void setComplex_id(String complex_id) {
                this.complex_id = complex_id;
            }

            public String getComplex_name() {
                return complex_name;
            }

            public void setComplex_name(String complex_name) {
                this.complex_name = complex_name;
            }
        }

        /**
         * Same shape as the other UserBean, with the id and real name as text, but it is a
         * distinct type.
         */
        public static class UserBean extends BaseHelper{

            private String user_id;
            private String user_realname;

            public String getUser_id() {
                return user_id;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            public String getUser_realname() {
                return user_realname;
            }

            /**
             * Stores the value as given, and null is kept as null.
             */
            public void setUser_realname(String user_realname) {
                this.user_realname = user_realname;
            }
        }
    }
}
