/*
 * Lets the user pick one image and upload it as a station photo. The picker result is stored as a
 * Uri and previewed. The upload button only works once a Uri is set. The upload reads the whole
 * image into memory, builds a multipart POST, and sends it with OkHttp on a background thread. The
 * reply is parsed on the UI thread: a result code of 1 shows success, and anything else shows the
 * server's message or a failure toast.
 */
package cp.example.com.batcabinet.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cp.example.com.batcabinet.Application.MaintenanceApplication;
import cp.example.com.batcabinet.Data.ServerAnswer;
import cp.example.com.batcabinet.R;
import cp.example.com.batcabinet.Util.ServerReply;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads one photo of a station. Extras: "station_id" (int, the site id) and "image_id" (String,
 * the id of the station's existing image, empty when it has none). The picked image is posted as
 * multipart/form-data to GetImgUrl() with the fields station_id and image_id and the file part.
 */
public class UpLoadImgActivity extends AppCompatActivity {

    /**
     * The request code passed to the picker. onActivityResult compares against it so it can ignore
     * results meant for other requests.
     */
    private static final int CHOOSE_CODE = 1;

    private MaintenanceApplication mAppInstance;
    private int mStationId;
    private String mImageId;
    /**
     * Null until the picker returns an image. The upload click handler checks it before calling
     * upLoadImg.
     */
    private Uri mImageUri;
    private ImageView mImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_up_load_img);
        mAppInstance = (MaintenanceApplication) getApplication();

        TextView titlename = (TextView) findViewById(R.id.title_name);
        titlename.setText("上传站点照片");
        Button back_button = (Button) findViewById(R.id.title_back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button setbutton = (Button) findViewById(R.id.title_setbutton);
        setbutton.setVisibility(View.INVISIBLE);
        Button refresh_button = (Button) findViewById(R.id.title_refreshbutton);
        refresh_button.setVisibility(View.INVISIBLE);

        Intent intent = getIntent();
        mStationId = intent.getIntExtra("station_id", 0);
        // Kept as given and sent unchanged as the image_id form field.
        mImageId = intent.getStringExtra("image_id");

        mImageView = (ImageView) findViewById(R.id.upload_img);
        Button chooseButton = (Button) findViewById(R.id.upload_choose_btn);
        chooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent chooseIntent = new Intent(Intent.ACTION_GET_CONTENT);
                chooseIntent.setType("image/*");
                startActivityForResult(chooseIntent, CHOOSE_CODE);
            }
        });
        Button uploadButton = (Button) findViewById(R.id.upload_btn);
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mImageUri == null) {
                    Toast.makeText(UpLoadImgActivity.this, "请选择图片", Toast.LENGTH_SHORT).show();
                } else {
                    upLoadImg();
                }
            }
        });
    }

    // 选择图片返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or any other request code leaves the earlier choice and its preview
        // untouched.
        if (requestCode == CHOOSE_CODE && resultCode == RESULT_OK) {
            mImageUri = data.getData();
            mImageView.setImageURI(mImageUri);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs on the UI thread. The file read below finishes before any network call is made, and
     * only the network call runs in the background.
     */
    private void upLoadImg() {
        byte[] imgBytes;
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(mImageUri);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The stream is copied in 4096-byte chunks until read returns -1. For example, a
            // 10000-byte image is written as 4096, 4096 and then 1808 bytes.
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            imgBytes = out.toByteArray();
        } catch (IOException e) {
            Toast.makeText(this, "读取图片失败", Toast.LENGTH_SHORT).show();
            return;
        } finally {
            // Closes the stream on every path, including when an exception left it open.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }

        String url = mAppInstance.GetImgUrl();
        // A new client is created for each upload.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        // The file part is always named after the station, for example "12.jpg" for station 12. It
        // is always typed image/jpeg, whatever format the picked image actually has.
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("station_id", String.valueOf(mStationId))
                .addFormDataPart("image_id", mImageId)
                .addFormDataPart("file", mStationId + ".jpg",
                        RequestBody.create(MediaType.parse("image/jpeg"), imgBytes))
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Call call = mOkHttpClient.newCall(request);
        // enqueue returns at once. Both callbacks run on an OkHttp worker thread, which is why
        // every toast is posted back with runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the worker thread because string() does blocking I/O. Only
                // the finished text is handed to the UI thread.
                final String responseText = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A reply that ServerReply.parse cannot turn into a ServerAnswer comes
                        // back as null and is reported the same way as a network failure.
                        ServerAnswer fres = ServerReply.parse(responseText, ServerAnswer.class);
                        if (fres == null) {
                            Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Only Res equal to 1 counts as success. Any other code shows the server's
                        // Msg text as the toast.
                        if (fres.getRes() == 1) {
                            Toast.makeText(getApplicationContext(), "上传成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), fres.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }
}
