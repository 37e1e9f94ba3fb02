/*
 * Reuses BookCityListActivity for the Q&A list. It supplies the page title and the question-list
 * URL, and returns false from isBookList.
 */
package com.ixrorix.plamreading.activity.system;

import com.ixrorix.plamreading.activity.bookcity.BookCityListActivity;

/**
 * 问答: common questions and their answers.
 */
public class QuestionAnswerActivity extends BookCityListActivity {
    @Override
    protected String getPageTitle() {
        return "问答";
    }

    @Override
    protected String getUrl() {
        return "https://api.example/question_list.php";
    }

    @Override
    protected boolean isBookList() {
        return false;
    }
}
