/*
 * Request body pairing a comment text with a boxed product id.
 */
package com.tortario.android.model;

import lombok.Data;

/**
 * Body of /api/Products/SendItemEnquiry.
 */
@Data
public class SendItemEnquiryParam {
    String Comment;
    Integer ProductID;
}
