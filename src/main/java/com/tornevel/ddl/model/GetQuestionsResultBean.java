/*
 * Server reply carrying a list of QuestionBean entries besides the base status fields.
 */
package com.tornevel.ddl.model;

import com.tornevel.ddl.model.participation.QuestionBean;

import java.util.List;

public class GetQuestionsResultBean extends BaseServerResponseBean {
    public List<QuestionBean> questions;
}
