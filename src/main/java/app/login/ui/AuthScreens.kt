/*
 * Provides the stateless pieces of the discovery and login dialog: a row of action buttons, a
 * tappable list of discovered clusters and a login and password form. Each takes its values as
 * parameters and reports user actions through callbacks, holding no state of its own. The caller
 * owns that state and must pass new values for any change to show. The form and the list are
 * alternative bodies chosen by the caller, and the button row sits beneath whichever one is shown.
 */
package app.login.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import app.reorder.LabelledTextButton
import app.theme.appTheme
import app.theme.inputStyle
import cluster.CluDiscovered
import com.velretec.mygrenton.R

/**
 * Cancel is always drawn. The positive button is left out entirely while loading, so it cannot be
 * tapped from this row while a request is running.
 */
@Composable
fun showErrorDialog(
    onDismissRequest: () -> Unit,
    loading: Boolean,
    isLogin: Boolean,
    buttonEnabled: Boolean,
    load: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.End,
    ) {
        val cancelLabel = stringResource(R.string.clu_local_discovery_btn_cancel)
        LabelledTextButton(label = cancelLabel, onClick = { onDismissRequest() })

        if (!loading) {
            // With isLogin true the button reads as login, otherwise as retry. Both labels call
            // the same load callback, so only the caller's state decides what a tap does.
            val positiveLabel = stringResource(
                if (isLogin) R.string.clu_local_discovery_btn_login else R.string.clu_local_discovery_btn_retry
            )
            // buttonEnabled greys the button out but keeps it visible, unlike loading, which
            // removes it.
            LabelledTextButton(
                label = positiveLabel,
                enabled = buttonEnabled,
                onClick = { load() }
            )
        }
    }
}


@Composable
fun showClusterList(
    clus: List<CluDiscovered>,
    onClick: (CluDiscovered) -> Unit,
) {
    Column(
        modifier = Modifier.padding(vertical = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The index is used only to find the last entry. An empty list draws nothing, not even a
        // divider.
        clus.forEachIndexed { index, s ->
            TextButton(onClick = { onClick(s) }) {
                Text(
                    s.name,
                    Modifier.padding(top = 8.dp, bottom = 8.dp).fillMaxWidth(),
                    style = appTheme.typography.titleMedium,
                )
            }
            // Divider between entries, none after the last one.
            if (clus.lastIndex != index) {
                HorizontalDivider()
            }
        }
    }
}


@Composable
fun showLoginForm(
    login: String,
    onLoginInput: (String) -> Unit,
    password: String,
    onPasswordInput: (String) -> Unit,
    showPassword: Boolean,
    onShowPasswordClick: () -> Unit,
) {
    val textStyle = appTheme.typography.inputStyle
    // The Next key leads from login to password, and Done ends input there. Both fields are single
    // line, so Enter fires the action instead of adding a line break.
    OutlinedTextField(
        value = login,
        onValueChange = onLoginInput,
        modifier = Modifier.padding(bottom = 8.dp),
        textStyle = textStyle,
        label = { Text("Login") },
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
        singleLine = true,
    )
    OutlinedTextField(
        value = password,
        onValueChange = onPasswordInput,
        modifier = Modifier.padding(bottom = 16.dp),
        textStyle = textStyle,
        label = { Text("Password") },
        trailingIcon = {
            val icon = if (showPassword) painterResource(R.drawable.ic_eye_slash) else painterResource(R.drawable.ic_eye)
            Icon(
                painter = icon,
                contentDescription = null,
                modifier = Modifier.size(48.dp).clickable { onShowPasswordClick() }.padding(12.dp),
            )
        },
        visualTransformation = if (showPassword) VisualTransformation.None else PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
        singleLine = true,
    )
}
